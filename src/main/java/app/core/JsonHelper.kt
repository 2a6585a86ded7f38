package app.core

import com.google.gson.Gson

/** Reads objects from JSON and writes them to it with Gson. */
object JsonHelper {
    private val gson = Gson()

    @JvmStatic
    fun <T> fromJson(type: Class<T>, json: String): T = gson.fromJson(json, type)

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)
}
