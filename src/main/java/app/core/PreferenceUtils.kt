/*
 * Stores one boolean under a key in the default shared preferences; apply saves it in the
 * background.
 */
package app.core

import android.content.Context
import androidx.preference.PreferenceManager

/** The app's default preferences. */
object PreferenceUtils {
    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply()
    }
}
