package de.talnolor.maps

import de.talnolor.data.Location

/** A location as the map shows it. */
class LocationParams(val location: Location)
