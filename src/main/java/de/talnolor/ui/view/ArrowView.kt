package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An arrow that points up or down as [expanded] says (DispatchRunnable2 kind 20). */
open class ArrowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    var expanded = false

    fun updateArrow() {
        rotation = if (expanded) 180f else 0f
    }

    // ForwardingCallback: turns the arrow to the compass [orientation] in degrees.
    fun setOrientation(orientation: Float) {
        rotation = orientation
    }
}
