package app.core

import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder

/** Moves a map to locations handed to it (DeferredAction2 kind 11): the map focuses the location and zooms to it. */
class LocationTarget(private val mapViewModel: MapViewModel) {
    fun moveTo(location: Location) {
        mapViewModel.setFocusedLocation(location)
        val point = location.geoPoint ?: return
        mapViewModel.zoomTo(ZoomPositionBuilder().setBoundsValue(point))
    }
}
