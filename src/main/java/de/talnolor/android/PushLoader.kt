package de.talnolor.android

import android.content.Context
import app.core.DispatchRunnable3
import de.talnolor.utils.AppUtils

/**
 * Loads push data on a background thread for a screen that highlights a selection. When loading
 * fails, the selection is highlighted again (unless the camera is being moved) and the user is told.
 */
class PushLoader(@JvmField val context: Context, @JvmField val controller: Controller) {

    /** The screen's selection and camera. */
    interface Controller {
        /** The camera move in progress, or null. */
        val camera: Any?
        val selection: Any?
        fun highlight(selection: Any?)
    }

    fun load(task: Runnable) {
        Thread {
            try {
                task.run()
            } catch (e: Exception) {
                AppUtils.runOnUiThread(DispatchRunnable3(this, 3))
            }
        }.start()
    }
}
