package app.core.json

import com.google.gson.Gson
import java.lang.reflect.Type

/** Reads JSON into the app's types. */
class JsonConverter {
    fun <T> fromJson(json: String?, type: Type): T = Gson().fromJson(json, type)
}
