package de.talnolor.maps.floorchooser

import android.view.ViewGroup

/** Fits the floor list of [view] into the height left for it over the map (FloorChooserHeightUpdater). */
class FloorChooserController(private val view: FloorChooserView) {
    /** The height the list may take, in pixels; 0 or less while unknown. */
    @JvmField
    var availableHeight = 0

    /** The list takes its own height, at most [availableHeight]. */
    fun update() {
        val list = view.getChildAt(0) ?: return
        val params = list.layoutParams ?: return
        list.measure(0, 0)
        params.height = if (availableHeight > 0 && list.measuredHeight > availableHeight) availableHeight else ViewGroup.LayoutParams.WRAP_CONTENT
        list.layoutParams = params
    }
}
