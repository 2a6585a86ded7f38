package app.core

import android.content.Context
import de.talnolor.app.MainConfig

/**
 * The push configuration: the push kinds the app offers (MainConfig PUSH_FEATURES) and the user's
 * own push settings.
 */
class PushConfigProvider private constructor(private val context: Context) {

    /** The user's push settings, kept on the device. */
    inner class Settings {
        private val prefs get() = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        /** Whether the user wants push messages (on until switched off). */
        var isUserEnabled: Boolean
            get() = prefs.getBoolean(KEY_ENABLED, true)
            set(value) = prefs.edit().putBoolean(KEY_ENABLED, value).apply()

        /** Push is on: the app offers at least one push kind and the user has not switched it off. */
        val isEnabled: Boolean
            get() = PUSH_KINDS.any { MainConfig.instance.hasPushFeature(it) } && isUserEnabled
    }

    val settings = Settings()

    companion object {
        private const val PREFS = "push_settings"
        private const val KEY_ENABLED = "enabled"
        private val PUSH_KINDS = 1..4

        @Volatile
        private var instance: PushConfigProvider? = null

        /** The provider on the app's context (MainConfig must have been initialised). */
        @JvmStatic
        fun get(): PushConfigProvider =
            instance ?: synchronized(this) {
                instance ?: PushConfigProvider(MainConfig.instance.context.applicationContext).also { instance = it }
            }
    }
}
