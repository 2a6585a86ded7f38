package app.core

import android.content.Context
import de.talnolor.notification.registration.PushRegistrationHandler
import org.json.JSONObject
import java.io.IOException

/** The push server's lists of a device's subscriptions, as the sync ([updateAbos]) reads them. */
object PushAboRequests {
    /** The subscription types the device keeps as push subscriptions. */
    private val pushTypes = setOf("ConnectionPushAbo", "JourneyPushAbo", "IntervalPushAbo", "RegionPushAbo")

    /** The server's view of a device's subscriptions: push and news ones; [brokenAbos] null when none is broken. */
    class AboDetails(val pushAbos: List<JSONObject>, val rssAbos: List<JSONObject>, val brokenAbos: List<JSONObject>?)

    /** The subscriptions the push server keeps for this device; none while it isn't registered. */
    @JvmStatic
    @Throws(IOException::class)
    fun loadAbos(context: Context): List<JSONObject> {
        val userId = PushRegistrationHandler.getInstance().getUserId(context) ?: return emptyList()
        return PushServerClient.list(userId)
    }

    /**
     * Sorts [abos] of the device [deviceId]: the push subscriptions the device keeps, the news ones, and the broken
     * ones: of another device, of no known type, or push subscriptions the device no longer keeps.
     */
    @JvmStatic
    fun loadAboDetails(context: Context, deviceId: String?, abos: List<JSONObject>): AboDetails {
        val kept = PushAboRepository.getInstance().store
        val push = ArrayList<JSONObject>()
        val rss = ArrayList<JSONObject>()
        val broken = ArrayList<JSONObject>()
        for (abo in abos) {
            val type = abo.optString("type")
            when {
                deviceId == null || abo.optString("userId") != deviceId -> broken += abo
                type == "RssAbo" -> rss += abo
                type in pushTypes && kept.containsKey(abo.optString("id")) -> push += abo
                else -> broken += abo
            }
        }
        return AboDetails(push, rss, broken.takeIf { it.isNotEmpty() })
    }
}
