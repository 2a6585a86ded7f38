package app.core

import android.content.Context
import androidx.annotation.StringRes

/** Dials emergency numbers in [context] and shows a message when that is not possible. */
interface EmergencyDialCallback {
    val context: Context

    fun showMessage(@StringRes message: Int)
}
