package app.core

import de.talnolor.data.Stop

/** A leg walked on foot from [departure] to [arrival]. */
class WalkSection(departure: Stop, arrival: Stop) : ConnectionSection(departure, arrival), QueryStateLocation, PathSection, ElevationSection {
    // RouteLoadTask: the walk's route is asked for by its ends ("W|lat,lon|lat,lon" in micro-degrees).
    override val queryState: String?
        get() {
            val from = getDeparture().location.geoPoint ?: return null
            val to = getArrival().location.geoPoint ?: return null
            return "W|${from.latitudeE6},${from.longitudeE6}|${to.latitudeE6},${to.longitudeE6}"
        }

    /** The walk's course, once loaded. */
    var loadedPath: List<de.talnolor.data.GeoPoint> = emptyList()
        private set

    override fun setPath(path: List<de.talnolor.data.GeoPoint>) {
        loadedPath = path
    }

    fun getTarget(): Stop = getArrival()

    /** Minutes from leaving the departure to reaching the arrival, or -1 when either time is missing. */
    fun getDuration(): Int {
        val start = getDeparture().departureTime
        val end = getArrival().arrivalTime
        if (start < 0 || end < 0) return -1
        val minutes = (end / 100 * 60 + end % 100) - (start / 100 * 60 + start % 100)
        return if (minutes < 0) minutes + 24 * 60 else minutes
    }
}
