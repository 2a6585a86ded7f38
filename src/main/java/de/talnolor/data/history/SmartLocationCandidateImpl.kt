package de.talnolor.data.history

import de.talnolor.data.Location

/** A smart location being edited: its place, icon key and preferred stations, copied on each change. */
data class SmartLocationCandidateImpl(
    val location: Location?,
    val iconKey: String?,
    val preferredStations: List<Location>?,
) {
    /** The candidate as the history keeps it. */
    fun toCandidate(): SmartLocationCandidate = SmartLocationCandidate(location, iconKey, preferredStations.orEmpty())
}
