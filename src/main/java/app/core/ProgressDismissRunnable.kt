package app.core

import android.app.ProgressDialog

/** Closes the progress dialog of a push subscription that has completed (on the UI thread). */
class ProgressDismissRunnable(@JvmField val kind: Int, @JvmField val source: Any?, private val dialog: ProgressDialog) : Runnable {
    override fun run() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
