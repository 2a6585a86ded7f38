package app.core.ui

import android.view.View
import android.view.ViewGroup

/**
 * Keeps the map's controls clear of what covers the map's edges: the padding goes to the map
 * content laid over the map in [view]; the map itself is padded by its engine.
 */
class PaddingApplier(val view: ViewGroup) {
    var left = 0
    var top = 0
    var right = 0
    var bottom = 0

    /** Pads the map content within [target]; [depth] is kept for the callers. */
    fun apply(target: View, depth: Int) {
        target.findViewById<View>(de.talnolor.common.R.id.map_content)?.setPadding(left, top, right, bottom)
    }
}
