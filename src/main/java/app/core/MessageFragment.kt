package app.core

import androidx.lifecycle.LiveData

/** A screen that toasts each message its view model posts. */
open class MessageFragment : TalnolorDialogFragment() {

    /** Shows each value of [messages] as a toast while the screen is started. */
    fun observeMessages(messages: LiveData<String?>) {
        messages.observe(this, DispatchObserver(this, 6))
    }
}
