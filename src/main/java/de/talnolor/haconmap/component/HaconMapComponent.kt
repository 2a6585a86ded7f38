package de.talnolor.haconmap.component

import de.talnolor.data.Location

/** The map drawn by the app's own map engine: it keeps a marker for each location it shows. */
class HaconMapComponent {
    val markers = LinkedHashMap<Location, Any>()

    /** Takes the marker of [location] off the map. */
    fun removeMarker(location: Location) {
        markers.remove(location)
    }

    companion object {
        // Puts the markers that waited in [holder] on its map (DispatchRunnable2 kind 4).
        @JvmStatic
        fun applyPendingState(holder: app.core.HaconMapHolder) {
            holder.component.markers.putAll(holder.pendingMarkers)
            holder.pendingMarkers.clear()
        }
    }
}
