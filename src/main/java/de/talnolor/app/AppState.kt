package de.talnolor.app

import android.content.Context

/** The app's kept state: [settings], its small key-value settings in the app's preferences. */
class AppState private constructor(context: Context) {
    /** Key-value settings, kept across starts. */
    class Settings(context: Context) {
        private val prefs = context.getSharedPreferences("app_state", Context.MODE_PRIVATE)

        fun put(key: String, value: String?) = prefs.edit().putString(key, value).apply()

        fun get(key: String): String? = prefs.getString(key, null)
    }

    val settings = Settings(context)

    companion object {
        @Volatile
        private var instance: AppState? = null

        @JvmStatic
        fun getInstance(): AppState = instance ?: synchronized(this) {
            instance ?: AppState(MainConfig.instance.context.applicationContext ?: MainConfig.instance.context).also { instance = it }
        }
    }
}
