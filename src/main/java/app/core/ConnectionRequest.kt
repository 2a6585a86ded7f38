package app.core

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import de.talnolor.data.Location

/**
 * A request from a location at a date and time, as a departure or an arrival. Requests travel
 * between screens as JSON, tagged with their type so [fromJson] gives back the same kind.
 */
abstract class ConnectionRequest(
    var start: Location?,
    var date: ClockTime?,
    var isDeparture: Boolean,
) {
    /** A request of no place and time yet, departing. */
    constructor() : this(null, null, true)

    /** The type tag written by [toJson]; 1, a station board request, unless a kind says otherwise. */
    protected open val jsonType: Int
        get() = 1

    /** The station of a station board request: its [start]. */
    var station: Location?
        get() = start
        set(value) { start = value }

    /**
     * This request as `key=value` lines for [readFromMap]: `date` (milliseconds), `departure`, and each location of
     * [getLocationMap] as its [Location.serialize] text; [flags] go to [getLocationMap].
     */
    open fun serialize(flags: Int): String {
        val text = StringBuilder()
        date?.let { text.append("date=").append(it.timeMillis).append('\n') }
        text.append("departure=").append(isDeparture).append('\n')
        for ((key, location) in getLocationMap(flags)) {
            text.append(key).append('=').append(location.serialize()).append('\n')
        }
        return text.toString()
    }

    /** The request's locations by key: `start`. */
    open fun getLocationMap(flags: Int): LinkedHashMap<String, Location> {
        val map = LinkedHashMap<String, Location>()
        start?.let { map["start"] = it }
        return map
    }

    /** Takes the locations of a [getLocationMap] back. */
    open fun restoreLocations(map: Map<String, Location>) {
        start = map["start"]
    }

    /** Takes the values [serialize] wrote back. */
    fun readFromMap(map: Map<String, String>) {
        date = map["date"]?.toLongOrNull()?.let { ClockTime(it) }
        isDeparture = map["departure"]?.toBoolean() ?: true
        restoreLocations(map.filterKeys { it == "start" }.mapValues { Location.deserialize(it.value) })
    }

    /** The products the request asks for; null for all. */
    open fun getProductFilter(): ProductFilter? = null

    /** This request as JSON; [flags] select no variant yet, every request is written in full. */
    fun toJson(flags: Int): String {
        val json = gson.toJsonTree(this).asJsonObject
        json.addProperty(TYPE_KEY, jsonType)
        return gson.toJson(json)
    }

    companion object {
        private const val TYPE_KEY = "requestType"

        @JvmStatic
        protected val gson: Gson = GsonBuilder()
            .registerTypeAdapter(
                ClockTime::class.java,
                JsonSerializer<ClockTime> { time, _, _ -> JsonPrimitive(time.timeMillis) },
            )
            .registerTypeAdapter(
                ClockTime::class.java,
                JsonDeserializer { json, _, _ -> ClockTime(json.asLong) },
            )
            .create()

        /** Reads a request written by [toJson]; null for null input. */
        @JvmStatic
        fun fromJson(json: String?): ConnectionRequest? {
            if (json == null) {
                return null
            }
            val tree: JsonObject = JsonParser.parseString(json).asJsonObject
            val type = tree.remove(TYPE_KEY)?.asInt
            return when (type) {
                ConnectionRequestParams.JSON_TYPE -> gson.fromJson(tree, ConnectionRequestParams::class.java)
                1 -> gson.fromJson(tree, StationBoardRequest::class.java)
                else -> throw IllegalArgumentException("Unknown request type $type")
            }
        }
    }
}
