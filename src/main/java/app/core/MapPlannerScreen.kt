package app.core

import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.component.ZoomPositionBuilder

/** The map screen of the map planner, opened at [focus]. */
class MapPlannerScreen : MapScreen() {
    var focus: ZoomPositionBuilder?
        get() = zoomPosition
        set(value) { zoomPosition = value }
}
