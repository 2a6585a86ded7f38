package app.core

import android.app.ProgressDialog
import de.talnolor.utils.UiUtils

/** Closes the progress dialog of a failed push subscription and shows why it failed (on the UI thread). */
class ProgressErrorRunnable(
    @JvmField val source: Any?,
    private val dialog: ProgressDialog,
    private val message: CharSequence,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        if (dialog.isShowing) dialog.dismiss()
        UiUtils.showToast(dialog.context, message)
    }
}
