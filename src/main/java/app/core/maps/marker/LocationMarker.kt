package app.core.maps.marker

import de.talnolor.data.Location

/** The marker of a location selected on the map; a pinned one marks a place the user set. */
class LocationMarker(val location: Location?) {
    private var pinned = false

    fun setPinned(pinned: Boolean) {
        this.pinned = pinned
    }

    fun isPinned(): Boolean = pinned
}
