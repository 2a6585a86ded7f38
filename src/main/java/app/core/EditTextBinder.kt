/*
 * Copies an incoming string into the wrapped field's input, but only when it differs from the text
 * already shown.
 */
package app.core

import de.talnolor.ui.view.ErasableEditText

class EditTextBinder(val editText: ErasableEditText) : Function1<String?, Unit> {

    override fun invoke(s: String?) {
        if (editText.input.editableText.toString() != s) {
            editText.input.setText(s)
        }
    }
}
