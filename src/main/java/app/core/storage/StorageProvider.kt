/*
 * Opens private preference files by name through MainConfig's context, each wrapped in a Storage
 * that reads and writes string values.
 */
package app.core.storage

import android.content.Context
import de.talnolor.app.MainConfig

/** Named stores of text values, kept in the app's preferences. */
object StorageProvider {
    @JvmStatic
    fun open(name: String): Storage = Storage(MainConfig.instance.context.getSharedPreferences(name, Context.MODE_PRIVATE))

    class Storage(private val prefs: android.content.SharedPreferences) {
        fun contains(key: String): Boolean = prefs.contains(key)
        fun get(key: String): String? = prefs.getString(key, null)
        // apply writes in the background; a null value removes the key.
        fun put(key: String, value: String?) = prefs.edit().putString(key, value).apply()
    }
}
