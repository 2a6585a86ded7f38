package app.core.util

import android.os.Handler
import android.os.Looper

/** Runs code on the main thread (LifecycleAwareINeedStationCallback). */
object MainThreadRunner {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /** Posts [runnable] to the main thread's queue, also when called there. */
    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        handler.post(runnable)
    }
}
