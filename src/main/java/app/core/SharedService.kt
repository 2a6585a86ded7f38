package app.core

import android.content.Context

/** A service the app shares between its screens once it has been started with the app's context. */
fun interface SharedService {
    fun start(context: Context)
}
