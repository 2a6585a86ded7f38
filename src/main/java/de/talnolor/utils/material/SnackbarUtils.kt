package de.talnolor.utils.material

import android.view.View
import com.google.android.material.snackbar.Snackbar

object SnackbarUtils {
    /** A snackbar with the string [textRes] under [view]'s nearest suitable parent; shown by the caller. */
    @JvmStatic
    fun createSnackbar(view: View?, textRes: Int, duration: Int): Snackbar = Snackbar.make(requireNotNull(view), textRes, duration)
}
