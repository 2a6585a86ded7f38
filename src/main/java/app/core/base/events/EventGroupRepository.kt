package app.core.base.events

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.data.Event
import com.google.gson.JsonParser
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.request.events.EventGroup
import de.talnolor.data.request.events.EventGroupConfiguration
import java.net.URL
import kotlin.concurrent.thread

/**
 * The events server's data: its event categories, loaded once in the background, and
 * its events. The server is the setting EVENTS_URL; without it there are none.
 */
class EventGroupRepository private constructor() {
    private var configuration: MutableLiveData<EventGroupConfiguration>? = null

    /** The event categories; empty until they are loaded, and when they can't be. */
    @Synchronized
    fun getConfiguration(context: Context): LiveData<EventGroupConfiguration> {
        configuration?.let { return it }
        val data = MutableLiveData<EventGroupConfiguration>()
        configuration = data
        thread(isDaemon = true, name = "event-groups") {
            val groups = runCatching {
                JsonParser.parseString(fetch("groups")).asJsonObject.getAsJsonArray("eventGroups").map { it.asJsonObject }.map {
                    EventGroup(it.get("id").asString, it.get("name").asString, it.get("iconName")?.asString)
                }
            }.getOrDefault(emptyList())
            data.postValue(EventGroupConfiguration(groups))
        }
        return data
    }

    /** The server's events, in its order; none when they can't be loaded. Blocks: not on the main thread. */
    fun loadEvents(): List<Event> = runCatching {
        JsonParser.parseString(fetch("events")).asJsonArray.map { it.asJsonObject }.map {
            val place = it.getAsJsonObject("location")
            Event(
                it.get("id").asString, it.get("name").asString, it.get("time").asLong,
                Location(place.get("name").asString, geoPoint = GeoPoint(place.get("lat").asInt, place.get("lon").asInt)),
                it.get("imageUrl")?.asString, it.get("iconName")?.asString, it.get("groupId")?.asString,
            )
        }
    }.getOrDefault(emptyList())

    private fun fetch(path: String): String {
        val base = MainConfig.instance.getString("EVENTS_URL", "").takeIf { it.isNotEmpty() } ?: throw IllegalStateException("No events server")
        return URL(base.trimEnd('/') + "/" + path).readText()
    }

    companion object {
        private val instance = EventGroupRepository()

        @JvmStatic
        fun getInstance() = instance

        /** Forgets the loaded categories (a new server is set). */
        @JvmStatic
        fun reset() = synchronized(instance) { instance.configuration = null }
    }
}
