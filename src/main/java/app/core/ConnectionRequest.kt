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
    /** The type tag written by [toJson]. */
    protected abstract val jsonType: Int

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
                else -> throw IllegalArgumentException("Unknown request type $type")
            }
        }
    }
}
