package app.core

import androidx.lifecycle.LiveData

/** A booking screen: each failed booking operation is told to the user as a toast. */
open class XBookFragment : TalnolorDialogFragment() {

    /** Observes the failures of booking operations while the screen is started. */
    fun observeErrors(errors: LiveData<*>) {
        errors.observe(this, DispatchObserver(this, 17))
    }
}
