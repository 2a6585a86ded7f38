/*
 * On a press, removes the touched tooltip view through the window manager, but only while the view
 * is still attached, so a second press does nothing.
 */
package de.talnolor.tooltip

import android.view.MotionEvent
import android.view.Window
import android.view.WindowManager
import app.core.StartLocationMapper

/** Closes a tooltip's window when it is touched. */
class TooltipEventListener(private val window: Window, val params: TooltipParams, val startLocMapper: StartLocationMapper?) :
    TooltipView.OnResidualEventsListener {
    override fun onResidualEvent(view: TooltipView, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && view.isAttachedToWindow) {
            (window.context.getSystemService(android.content.Context.WINDOW_SERVICE) as WindowManager).removeView(view)
        }
        // Returning true for every event consumes it, so TooltipView never falls back to its
        // default touch handling.
        return true
    }
}
