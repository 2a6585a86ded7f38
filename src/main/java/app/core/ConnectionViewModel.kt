package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The trip search of a details screen's scope, shared with the screens it opens. */
class ConnectionViewModel : ViewModel() {
    val requestParams = RequestParamsHolder()

    /** The reminder handed to the reminder settings screen of this scope, waiting for its lead time. */
    val reminder = MutableLiveData<ConnectionReminder?>()

    /** Whether [reminder] replaces one already set for the same connection once it is scheduled. */
    var replaceReminder = false

    /** Hands [reminder] to the reminder settings screen of this scope; [replace] goes on to [ReminderManager.schedule]. */
    fun submit(reminder: ConnectionReminder, replace: Boolean) {
        replaceReminder = replace
        LiveDataUtils.setValue(this.reminder, reminder)
    }
}
