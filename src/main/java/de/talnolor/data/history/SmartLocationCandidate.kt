package de.talnolor.data.history

import de.talnolor.data.Location

/**
 * A place being set up as a smart location (home, work...): its [location], icon key and the
 * stations preferred for getting there. The empty candidate has none of them yet.
 */
open class SmartLocationCandidate(
    private val location: Location?,
    val iconKey: String?,
    val preferredStations: List<Location>,
) {
    fun getLocation(): Location? = location

    companion object {
        @JvmStatic
        fun getEmpty(): SmartLocationCandidate = SmartLocationCandidate(null, null, emptyList())
    }
}
