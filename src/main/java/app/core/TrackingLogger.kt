package app.core

import android.content.Context
import de.talnolor.app.MainConfig

/** Keeps the last value logged under each key, in the app's preferences file [name]. */
class TrackingLogger(private val name: String) {
    fun log(key: String, value: String) {
        MainConfig.instance.context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    fun get(key: String): String? =
        MainConfig.instance.context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null)

    fun remove(key: String) {
        MainConfig.instance.context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().remove(key).apply()
    }
}
