package app.core

import android.content.DialogInterface

/** Opens the push subscription picked in the choice dialog. [kind] names the dialog. */
class PushAboClickListener(private val notifications: List<PushAboNotification>, private val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        notifications[which].select()
    }
}
