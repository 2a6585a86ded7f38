package app.core

import android.content.Context
import android.widget.EditText
import androidx.appcompat.app.AlertDialog

/**
 * Asks for a name in a dialog with one text field, prefilled with [initialName]; OK hands the
 * text to [onName].
 */
open class NameInputDialog(
    private val context: Context,
    private val title: CharSequence,
    private val initialName: String?,
    private val onName: (String) -> Unit
) {
    fun show() {
        val input = EditText(context)
        input.setSingleLine(true)
        input.setText(initialName)
        AlertDialog.Builder(context).setTitle(title).setView(input)
            .setPositiveButton(de.talnolor.spf.R.string.haf_ok, DialogClickListener(2, this, input))
            .setNegativeButton(de.talnolor.spf.R.string.haf_cancel, null)
            .show()
    }

    open fun onTextEntered(text: String) = onName(text.trim())
}
