package app.core

import android.content.Context

/** The application's context, taken from any context. */
class AppContextHolder private constructor(val context: Context) {
    companion object {
        @JvmStatic
        fun from(context: Context): AppContextHolder = AppContextHolder(context.applicationContext ?: context)
    }
}
