package de.talnolor.tooltip

import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Shows tooltips over the views of a window one at a time: a tooltip asked for while another shows waits in
 * [pendingTooltips] and follows soon after the shown one is dismissed (by a tap outside it or by [dismiss]).
 */
class TooltipBuilder(private val window: Window) {
    class Tooltip(val anchor: View, val text: CharSequence)

    /** The tooltip shown, null while none shows. */
    @JvmField var currentTooltip: Tooltip? = null
    private var popup: PopupWindow? = null
    @JvmField val pendingTooltips = ArrayDeque<Tooltip>()

    fun show(anchor: View, text: CharSequence) {
        val tooltip = Tooltip(anchor, text)
        if (currentTooltip == null) display(tooltip) else pendingTooltips.addLast(tooltip)
    }

    /** Dismisses the shown tooltip; the next waiting one follows. */
    fun dismiss() {
        popup?.dismiss()
    }

    /** Hides the shown tooltip. */
    fun hide() = dismiss()

    /** Drops the waiting tooltips, so none follows the shown one. */
    fun reset() = pendingTooltips.clear()

    private fun display(tooltip: Tooltip) {
        currentTooltip = tooltip
        val label = TextView(window.context).apply {
            text = tooltip.text
            setPadding(24, 16, 24, 16)
            setBackgroundColor(0xE0303030.toInt())
            setTextColor(0xFFFFFFFF.toInt())
        }
        popup = PopupWindow(label, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT, false).apply {
            isOutsideTouchable = true
            setOnDismissListener {
                popup = null
                currentTooltip = null
                // The next one follows after the dismissing call, which may still clear the queue.
                window.decorView.post { if (currentTooltip == null) pendingTooltips.removeFirstOrNull()?.let(::display) }
            }
            showAsDropDown(tooltip.anchor, 0, 0, Gravity.CENTER_HORIZONTAL)
        }
    }
}
