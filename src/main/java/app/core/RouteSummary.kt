package app.core

import android.location.Location as AndroidLocation

/** How long a connection takes, in minutes, and how far its start lies from its end, in metres. */
class RouteSummary(val durationMinutes: Int, val distanceMeters: Int) {
    companion object {
        /** The summary of [connection]; times are DDHHMM values, the distance is the straight line between the end stops (-1 without coordinates). */
        @JvmStatic
        fun of(connection: Connection): RouteSummary {
            val departure = connection.departure()
            val arrival = connection.arrival()
            val duration = TalnolorTariffHelper.toMinutes(arrival.arrivalTime) -
                TalnolorTariffHelper.toMinutes(departure.departureTime)
            val from = departure.location.geoPoint
            val to = arrival.location.geoPoint
            val distance = if (from == null || to == null) -1 else FloatArray(1).let {
                AndroidLocation.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, it)
                it[0].toInt()
            }
            return RouteSummary(duration, distance)
        }
    }
}
