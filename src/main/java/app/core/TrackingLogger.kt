package app.core

import android.content.Context
import android.content.SharedPreferences
import de.talnolor.app.MainConfig

/** Keeps the last value logged under each key, in [preferences] (a named storage of haf.LoggerFactory.getStoragePrefs). */
class TrackingLogger(private val preferences: SharedPreferences) {
    /** The logger over the app's preferences file [name]. */
    constructor(name: String) : this(MainConfig.instance.context.getSharedPreferences(name, Context.MODE_PRIVATE))

    fun log(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun get(key: String): String? = preferences.getString(key, null)

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    // LoggerFactory: what LocationSearchFragment calls on its storage
    fun has(key: String): Boolean = preferences.contains(key)

    fun put(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }
}
