package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import app.core.ClickHandler

/**
 * A text field with an erase button beside it; [erased] tells the text watchers that the text was
 * cleared by the button.
 */
class ErasableEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var erased = false
    val editText = EditText(context)
    val eraseButton = ImageButton(context)
    /** The text field itself, as the binders name it. */
    val input: EditText get() = editText

    init {
        orientation = HORIZONTAL
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        eraseButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        eraseButton.contentDescription = "Erase"
        eraseButton.setOnClickListener(ClickHandler(this, 3))
        addView(eraseButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }
}
