package app.core

import android.content.Context
import de.talnolor.app.MainConfig

/**
 * The user's cloud session: whether cloud profiles are on, whether the session is set up, and
 * its stored values (the user token "cloud.userToken" and the entries read from the cloud).
 */
object CloudSession {
    @JvmField
    @Volatile
    var initialized = false

    @JvmField
    val storage = Storage()

    @JvmStatic
    fun isEnabled(): Boolean = MainConfig.instance.getBoolean("CLOUD_PROFILES_ENABLED", false)

    /** The session's values, in the app's preferences. */
    class Storage {
        private val prefs get() = MainConfig.instance.context.getSharedPreferences("cloud_session", Context.MODE_PRIVATE)

        fun get(key: String): String? = prefs.getString(key, null)

        fun put(key: String, value: String?) = prefs.edit().putString(key, value).apply()
    }
}
