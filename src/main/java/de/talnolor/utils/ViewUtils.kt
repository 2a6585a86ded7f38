package de.talnolor.utils

import android.view.View
import android.widget.TextView

object ViewUtils {
    /** Shows [view] or takes it out of the layout (GONE); a null view is left alone. */
    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun isVisible(view: View?): Boolean = view != null && view.visibility == View.VISIBLE

    /** Sets [text] and shows the view only when the text is not empty. */
    @JvmStatic
    fun setTextAndVisibility(view: TextView?, text: CharSequence?) {
        view ?: return
        view.text = text
        setVisible(view, !text.isNullOrEmpty())
    }
}

/** Extension form of [ViewUtils.setVisible]. */
fun View?.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)

/** Extension form of [ViewUtils.setTextAndVisibility]. */
fun TextView?.setTextAndVisibility(text: CharSequence?) = ViewUtils.setTextAndVisibility(this, text)
