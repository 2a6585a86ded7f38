package app.core

import android.content.DialogInterface

/** The cancel button of a share dialog: closes it without sharing. */
class DialogButtonAdapter(private val dialog: ShareDialog, @JvmField val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(d: DialogInterface?, which: Int) {
        dialog.dialog?.dismiss() ?: d?.dismiss()
    }
}
