package de.talnolor.utils

import android.view.View
import android.widget.TextView

object ViewUtils {
    // ForwardingCallback: the activity behind [context], through its wrappers; null when there is none.
    @JvmStatic
    fun findActivity(context: android.content.Context?): androidx.activity.ComponentActivity? {
        var current = context
        while (current is android.content.ContextWrapper) {
            if (current is androidx.activity.ComponentActivity) return current
            current = current.baseContext
        }
        return null
    }

    // TrainFlyout.
    /** Sets [text] on [view]; a null view is left alone. */
    @JvmStatic
    fun setText(view: TextView?, text: CharSequence?) {
        view?.text = text
    }

    /** Shows [view] or takes it out of the layout (GONE); a null view is left alone. */
    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    /** Shows [view] at its full height, sliding it open when [animate]; [collapse] hides it the same way. */
    fun expand(view: View, animate: Boolean) = slide(view, true, animate)

    fun collapse(view: View, animate: Boolean) = slide(view, false, animate)

    private fun slide(view: View, open: Boolean, animate: Boolean) {
        view.animate().cancel()
        if (!animate) { view.visibility = if (open) View.VISIBLE else View.GONE; view.scaleY = 1f; return }
        view.pivotY = 0f
        if (open) { view.scaleY = 0f; view.visibility = View.VISIBLE; view.animate().scaleY(1f) }
        else view.animate().scaleY(0f).withEndAction { view.visibility = View.GONE; view.scaleY = 1f }
    }

    fun isVisible(view: View?): Boolean = view != null && view.visibility == View.VISIBLE

    /** Sets [text] and shows the view only when the text is not empty. */
    @JvmStatic
    fun setTextAndVisibility(view: TextView?, text: CharSequence?) {
        view ?: return
        view.text = text
        setVisible(view, !text.isNullOrEmpty())
    }

    /** Shows [view] when [visible], else gives it [hiddenVisibility] (GONE or INVISIBLE). */
    @JvmStatic
    fun setVisible(view: View?, visible: Boolean, hiddenVisibility: Int) {
        view?.visibility = if (visible) View.VISIBLE else hiddenVisibility
    }

    /** Sets [text] and shows the view when [visible], else takes it out of the layout. */
    @JvmStatic
    fun setTextAndVisible(view: TextView?, text: CharSequence?, visible: Boolean) {
        view ?: return
        view.text = text
        setVisible(view, visible)
    }
}

/** Extension form of [ViewUtils.setVisible]. */
fun View?.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)

/** Extension form of [ViewUtils.setTextAndVisibility]. */
fun TextView?.setTextAndVisibility(text: CharSequence?) = ViewUtils.setTextAndVisibility(this, text)
