package app.core

import de.talnolor.positioning.ILocationServiceListener

/** The locations near the user. */
class NearbyLocationsScreen : ListSearchScreen() {
    /** Tells the user why the position is unknown, or asks for the location permission. */
    inner class LocationErrorCallback {
        val owner: NearbyLocationsScreen get() = this@NearbyLocationsScreen

        fun onError(type: ILocationServiceListener.ErrorType) = TaskRunner(18, this, type).run()
    }
}
