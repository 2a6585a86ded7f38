package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A view that is expanded or collapsed. [indicator] shows the state (an expand icon); each [StateListener]
 * hears every change with the indicator (or the view itself when there is none).
 */
open class ExpandView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var isExpanded = false
        private set

    var indicator: View? = null

    private val stateListeners = mutableListOf<StateListener>()

    fun setExpanded(expanded: Boolean) {
        isExpanded = expanded
        for (listener in stateListeners) listener.onExpandStateChanged(indicator ?: this, this, expanded)
    }

    /** Registers itself on [expandView]. */
    abstract class StateListener(expandView: ExpandView) {
        init {
            expandView.stateListeners.add(this)
        }

        abstract fun onExpandStateChanged(view: View, expandView: ExpandView, expanded: Boolean)
    }
}
