package app.core

import de.talnolor.app.MainConfig
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The push server at the setting PUSH_SERVER_URL: registers the device ([register]) and its
 * subscriptions ([subscribe], [delete], [pause]), as JSON posted to `register`, `abos`, `abos/delete` and `abos/pause`.
 * A server that can't be reached or refuses throws an [IOException].
 */
object PushServerClient : PushRegistration.Server {
    override fun register(previousUserId: String?): String =
        post("register", JSONObject().put("previousUserId", previousUserId ?: JSONObject.NULL)).getString("userId")

    /** Registers [abo] for [userId] and gives the id the server keeps it under. */
    @Throws(IOException::class)
    fun subscribe(userId: String, abo: PushAbo): String = post("abos", JSONObject().apply {
        put("userId", userId)
        put("id", abo.id ?: JSONObject.NULL)
        put("type", abo.javaClass.simpleName)
        put("description", de.talnolor.ui.notification.viewmodel.PushMessageListViewModel.describe(abo) ?: "")
        put("weekdays", JSONArray(abo.weekdays.toList()))
        put("leadTime", abo.leadTime)
        put("delay", abo.delay)
        put("monitorFlags", JSONArray(abo.monitorFlags.toList()))
        if (abo is de.talnolor.data.IntervalPushAbo) put("begin", abo.begin.minute()).put("end", abo.end.minute())
    }).getString("id")

    /** Removes the subscription [id] of [userId] from the server. */
    @Throws(IOException::class)
    fun delete(userId: String, id: String) {
        post("abos/delete", JSONObject().put("userId", userId).put("id", id))
    }

    /** Pauses the subscription [id] of [userId] until the end of the day [until] (yyyy-MM-dd), or until resumed when null. */
    @Throws(IOException::class)
    fun pause(userId: String?, id: String, until: String?) {
        post("abos/pause", JSONObject().put("userId", userId ?: JSONObject.NULL).put("id", id).put("until", until ?: JSONObject.NULL))
    }

    /** The subscriptions the server keeps for [userId] (for the push sync). */
    @Throws(IOException::class)
    fun list(userId: String): List<JSONObject> {
        val abos = post("abos/list", JSONObject().put("userId", userId)).getJSONArray("abos")
        return (0 until abos.length()).map { abos.getJSONObject(it) }
    }

    @Throws(IOException::class)
    private fun post(path: String, body: JSONObject): JSONObject {
        val connection = URL(MainConfig.instance.getString("PUSH_SERVER_URL", "") + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            val ok = connection.responseCode == HttpURLConnection.HTTP_OK
            val text = (if (ok) connection.inputStream else connection.errorStream)?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
            if (!ok) throw IOException("push server: ${connection.responseCode} $text")
            return JSONObject(text)
        } catch (e: JSONException) {
            throw IOException("push server: unreadable answer", e)
        } finally {
            connection.disconnect()
        }
    }
}
