package app.core

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer

/** Reads objects from JSON and writes them to it with Gson; a [ClockTime] travels as its milliseconds, as in [ConnectionRequest.toJson]. */
object JsonHelper {
    private val gson = GsonBuilder()
        .registerTypeAdapter(ClockTime::class.java, JsonSerializer<ClockTime> { time, _, _ -> JsonPrimitive(time.timeMillis) })
        .registerTypeAdapter(ClockTime::class.java, JsonDeserializer { json, _, _ -> ClockTime(json.asLong) })
        .create()

    @JvmStatic
    fun <T> fromJson(type: Class<T>, json: String): T = gson.fromJson(json, type)

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)
}
