package app.core

import android.content.DialogInterface

/** A dialog button that only closes its dialog; [kind] tells the button's place (1: negative). */
class DismissActions(val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
