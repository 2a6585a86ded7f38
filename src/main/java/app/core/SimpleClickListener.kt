package app.core

import android.content.DialogInterface

/** A dialog button that only closes the dialog; [kind] names the button's place in its dialog. */
class SimpleClickListener(val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
