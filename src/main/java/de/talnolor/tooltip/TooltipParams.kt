package de.talnolor.tooltip

import android.graphics.Rect
import android.view.View
import android.view.Window
import androidx.annotation.StyleRes

/**
 * What a tooltip shows and how: its [key], [text], style and [type] (2 highlights the view [targetId] of the
 * window).
 */
class TooltipParams(
    @JvmField val key: String,
    @JvmField val text: CharSequence,
    @JvmField @StyleRes val styleResId: Int,
    @JvmField val type: Int,
    @JvmField val targetId: Int = View.NO_ID,
) {
    /** Puts the target's bounds on the screen into [rect]; false when the window does not show it. */
    fun getTargetRect(window: Window, rect: Rect): Boolean {
        val view = window.decorView.findViewById<View>(targetId) ?: return false
        if (!view.isShown) return false
        return view.getGlobalVisibleRect(rect)
    }
}
