package app.core

import android.content.Context
import android.content.SharedPreferences
import de.talnolor.app.MainConfig

/** Named key-value storages of the app, kept in shared preferences. */
object LoggerFactory {

    /** A named storage of string values. */
    class StoragePrefs(private val preferences: SharedPreferences) {
        fun has(key: String): Boolean = preferences.contains(key)

        fun get(key: String): String? = preferences.getString(key, null)

        fun put(key: String, value: String?) {
            preferences.edit().putString(key, value).apply()
        }

        fun remove(key: String) {
            preferences.edit().remove(key).apply()
        }
    }

    @JvmStatic
    fun getStoragePrefs(name: String): StoragePrefs =
        StoragePrefs(MainConfig.instance.context.getSharedPreferences(name, Context.MODE_PRIVATE))
}
