package app.core

import android.content.DialogInterface

/** Closes the dialog its button belongs to; [kind] tells the dialogs apart. */
class DialogDismissListener(val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
