package app.core

import de.talnolor.data.Journey
import de.talnolor.data.Stop

/**
 * One departure (or arrival) of a station board: the [journey], its [stop] at the station with the planned and
 * real-time times, the bit of its product class and its [direction].
 */
class StationTableEntry(val journey: Journey, val stop: Stop, val productClass: Int, val direction: String) {
    /** The departure as one line of text: its planned time, the journey's name and its direction. */
    fun departureLine(): String = "${ConnectionDetailsBaseAdapter.formatTime(stop.departureTime)}  ${journey.name}  $direction"
}
