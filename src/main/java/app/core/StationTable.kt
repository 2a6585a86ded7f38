package app.core

import de.talnolor.data.Location

/**
 * The departures (or arrivals) of a [station] the server answered a station board request of [date] with, in time
 * order; [requestError] tells why it has none when the server gave a reason, [offline] that they come from the
 * offline store.
 */
class StationTable(
    val station: Location,
    val date: ClockTime,
    val entries: List<StationTableEntry>,
    val requestError: RequestError? = null,
    private val offline: Boolean = false,
) {
    fun size(): Int = entries.size

    fun hasOfflineData(): Boolean = offline
}
