package app.core

import de.talnolor.data.Stop

/** A leg of a connection, from its departure stop to its arrival stop. */
abstract class ConnectionSection(
    private val departure: Stop,
    private val arrival: Stop,
) {
    fun departure(): Stop = departure

    fun arrival(): Stop = arrival

    fun getDeparture(): Stop = departure

    fun getArrival(): Stop = arrival

    fun departureStop(): Stop = departure

    fun getDepartureStop(): Stop = departure

    fun arrivalStop(): Stop = arrival

    open fun isPublicSection(): Boolean = false

    /** The section's course on the map: the points of its stops that have coordinates, in travel order. */
    open fun getPolyline(): Polyline = Polyline(listOfNotNull(departure.location.geoPoint, arrival.location.geoPoint))

    class Polyline(private val points: List<de.talnolor.data.GeoPoint>) {
        fun getPoints(): List<de.talnolor.data.GeoPoint> = points
    }

    // RouteLoadTask: what of the section's route is loaded, and what was.
    /** What of the route to load; null loads its course and its description. */
    open fun getGisRouteOptions(): GisRouteOptions? = null

    /** The route's description, once loaded. */
    var loadedDetails: List<String> = emptyList()
        private set

    fun setDetails(details: List<String>) {
        loadedDetails = details
    }

    /** The route's points, once loaded. */
    val routePoints = ArrayList<RoutePoint>()

    /** Lowest and highest altitude, ascent and descent (m), once loaded; -1 each when unknown. */
    var altitudes: List<Int> = listOf(-1, -1, -1, -1)
        private set

    fun setAltitudes(min: Int, max: Int, ascent: Int, descent: Int) {
        altitudes = listOf(min, max, ascent, descent)
    }
}
