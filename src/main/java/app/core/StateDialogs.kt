package app.core

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** Shows each message (a string resource id) that [state] takes as a dialog with an OK button. */
object StateDialogs {
    fun show(context: Context, owner: LifecycleOwner, state: LiveData<Int?>) {
        state.observe(owner) { message ->
            if (message != null) {
                AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
            }
        }
    }
}
