package app.core

import android.content.Context
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R

/** Explains why the app asks for the location before Android asks the user for it. */
class PermissionRationaleDialog(val context: Context?) {

    /**
     * Shows the explanation. [onAccept] runs when the user goes on; [onDecline] when the user
     * declines or dismisses it. Returns false, showing nothing, when there is no context.
     */
    fun show(onAccept: () -> Unit, onDecline: () -> Unit): Boolean {
        val context = context ?: return false
        var accepted = false
        AlertDialog.Builder(context)
            .setTitle(R.string.haf_positioning_rationale_title)
            .setMessage(R.string.haf_positioning_rationale_message)
            .setPositiveButton(R.string.haf_positioning_rationale_continue) { _, _ ->
                accepted = true
                onAccept()
            }
            .setNegativeButton(R.string.haf_positioning_not_now, null)
            .setOnDismissListener { if (!accepted) onDecline() }
            .show()
        return true
    }
}
