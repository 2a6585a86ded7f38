package app.core

/**
 * A calendar entry for a connection: from its departure to its arrival (real-time where known),
 * titled with start and destination and placed at the start.
 */
class ConnectionCalendarEvent(connection: Connection) {
    val title: String
    val location: String
    val beginMillis: Long
    val endMillis: Long

    init {
        val departure = connection.departure()
        val arrival = connection.arrival()
        title = departure.location.name + " - " + arrival.location.name
        location = departure.location.name
        val day = connection.getDate()
        val begin = if (departure.rtDepartureTime >= 0) departure.rtDepartureTime else departure.departureTime
        val end = if (arrival.rtArrivalTime >= 0) arrival.rtArrivalTime else arrival.arrivalTime
        beginMillis = day.withTime(begin.coerceAtLeast(0)).timeMillis
        endMillis = if (end >= 0) day.withTime(end).timeMillis else beginMillis
    }
}
