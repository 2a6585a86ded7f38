package app.core

import android.content.Context
import de.talnolor.notification.registration.PushRegistrationHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Brings the push server's subscriptions of this device in line with the ones the device keeps ([updateAbos]):
 * kept subscriptions the server lacks are registered again, broken ones are deleted at the server, and the news
 * subscriptions are taken from the server.
 */
class PushSync(val context: Context) {

    suspend fun updatePushAbos(abos: List<JSONObject>, pushAbos: List<JSONObject>): Any? = updatePushAbos(this, abos, pushAbos)

    /** The server's news subscriptions become the device's. */
    fun updateRssAbos(abos: List<JSONObject>, rssAbos: List<JSONObject>) {
        val storage = RssAboStorage.instance.abos
        storage.clear()
        rssAbos.forEach { storage[it.optString("id")] = it.optString("channelId") }
    }

    /** Deletes the [brokenAbos] at the server. */
    suspend fun handleBrokenAbos(pushAbos: List<JSONObject>, brokenAbos: List<JSONObject>) {
        val userId = PushRegistrationHandler.getInstance().getUserId(context) ?: return
        withContext(Dispatchers.IO) {
            brokenAbos.filter { it.optString("userId") == userId }.forEach { PushServerClient.delete(userId, it.optString("id")) }
        }
    }

    companion object {
        /** Registers again each kept subscription that is not among [pushAbos]; one given a new id is kept under it. */
        @JvmStatic
        suspend fun updatePushAbos(sync: PushSync, abos: List<*>?, pushAbos: List<*>?): Any? {
            val userId = PushRegistrationHandler.getInstance().getUserId(sync.context) ?: return null
            val onServer = pushAbos.orEmpty().mapNotNull { (it as? JSONObject)?.optString("id") }.toSet()
            val repository = PushAboRepository.getInstance()
            return withContext(Dispatchers.IO) {
                for (abo in repository.store.values.toList()) {
                    if (abo.id in onServer) continue
                    val newId = PushServerClient.subscribe(userId, abo)
                    if (newId != abo.id) {
                        repository.remove(abo.id)
                        abo.id = newId
                        repository.put(abo)
                    }
                }
                repository.store.size
            }
        }
    }
}
