package app.core

import android.content.DialogInterface

/** Runs listener when the rating dialog is dismissed, however it was closed. */
class ReviewDismissListener(private val listener: Runnable) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        listener.run()
    }
}
