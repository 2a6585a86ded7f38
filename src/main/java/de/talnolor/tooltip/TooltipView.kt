package de.talnolor.tooltip

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import app.core.TooltipDimmer
import app.core.TooltipPointer

/**
 * The content of a tooltip window: the text, the dimmed screen with the [target] cut out and a pointer
 * towards it. A touch on it goes to the residual events listener.
 */
class TooltipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var tooltipKey: String? = null
    var onResidualEventsListener: OnResidualEventsListener? = null
    var target: Rect? = null
    var dimmer: TooltipDimmer? = null
    var pointer: TooltipPointer? = null

    /** Takes the touches the tooltip itself does not use. */
    fun interface OnResidualEventsListener {
        fun onResidualEvent(view: TooltipView, event: MotionEvent): Boolean
    }

    init {
        setWillNotDraw(false)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean =
        onResidualEventsListener?.onResidualEvent(this, event) ?: super.onTouchEvent(event)

    override fun onDraw(canvas: Canvas) {
        val targetRect = target ?: return
        dimmer?.draw(canvas, width, height, targetRect)
        pointer?.draw(canvas, targetRect)
    }
}
