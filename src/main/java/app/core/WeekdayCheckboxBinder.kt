package app.core

import android.view.View
import com.google.android.material.snackbar.Snackbar

/** Helpers of the push subscription screens. */
object WeekdayCheckboxBinder {
    /** Shows [message] in a short snackbar on [view]; nothing without a view or a text. */
    @JvmStatic
    fun showMessage(view: View?, message: CharSequence?) {
        if (view == null || message.isNullOrEmpty()) return
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
    }
}
