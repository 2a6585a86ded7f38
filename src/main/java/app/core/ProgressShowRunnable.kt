package app.core

import android.app.ProgressDialog

/** Shows the progress dialog of a running push subscription (on the UI thread). */
class ProgressShowRunnable(@JvmField val kind: Int, @JvmField val source: Any?, private val dialog: ProgressDialog) : Runnable {
    override fun run() {
        dialog.isIndeterminate = true
        dialog.show()
    }
}
