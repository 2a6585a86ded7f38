package app.core

import de.talnolor.data.Stop

/** A leg walked on foot from [departure] to [arrival]. */
class WalkSection(departure: Stop, arrival: Stop) : ConnectionSection(departure, arrival) {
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
