package de.talnolor.maps.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import app.core.maps.data.MapConfiguration
import app.core.maps.manager.MapModeManager
import de.talnolor.maps.screen.BasicMapScreen

/**
 * The controls laid over a map screen's map. It hosts the views of the map's layers, tells how
 * much of the map's bottom it covers and follows the screen's view mode ("MAP" or "LIST").
 */
open class BasicMapContent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var screen: BasicMapScreen? = null
        private set
    var modeManager: MapModeManager? = null
        private set
    var viewMode = "MAP"
        private set

    open fun setup(screen: BasicMapScreen, modeManager: MapModeManager?, configuration: MapConfiguration) {
        this.screen = screen
        this.modeManager = modeManager
    }

    open fun onStart() {}

    open fun onStop() {}

    /** Where the map's layers put their views. */
    open fun getLayerHost(): ViewGroup = this

    /** How far up from the map's bottom the content covers it, in pixels. */
    open fun getBottomInset(): Int = paddingBottom

    open fun setViewMode(mode: String) {
        viewMode = mode
    }
}
