package app.core

import de.talnolor.maps.component.ZoomPositionBuilder

/** How a map screen opens: where its camera starts (its default when null) and whether it can be moved. */
class MapScreenParams {
    @JvmField var zoomPosition: ZoomPositionBuilder? = null
    @JvmField var interactive: Boolean = true
}
