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
}
