package de.talnolor.init

import android.content.Context
import de.talnolor.app.MainConfig

/** Makes sure the app's configuration is read, for code that may run before the start (a receiver, a thread). */
object Initializer {
    @JvmStatic
    fun ensureInitialized(context: Context) {
        MainConfig.init(context)
    }
}
