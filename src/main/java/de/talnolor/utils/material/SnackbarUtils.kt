package de.talnolor.utils.material

import android.view.View
import com.google.android.material.snackbar.Snackbar

object SnackbarUtils {
    /** A snackbar with the string [textRes] under [view]'s nearest suitable parent; shown by the caller. */
    @JvmStatic
    fun createSnackbar(view: View?, textRes: Int, duration: Int): Snackbar = Snackbar.make(requireNotNull(view), textRes, duration)

    /** A snackbar with [text] under [view]'s nearest suitable parent; shown by the caller. */
    @JvmStatic
    fun createSnackbar(view: View?, text: CharSequence, duration: Int): Snackbar = Snackbar.make(requireNotNull(view), text, duration)

    // Tells that a permission the action needs was refused.
    @JvmStatic
    fun showPermissionDenied(view: View?) =
        createSnackbar(view, de.talnolor.android.R.string.haf_permission_denied, Snackbar.LENGTH_LONG).show()
}
