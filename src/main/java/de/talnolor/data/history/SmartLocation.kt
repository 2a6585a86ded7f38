package de.talnolor.data.history

import de.talnolor.data.Location

/** A saved smart location (home, work...) as the history keeps it. */
open class SmartLocation(location: Location?, iconKey: String?, preferredStations: List<Location> = emptyList()) :
    SmartLocationCandidate(location, iconKey, preferredStations)
