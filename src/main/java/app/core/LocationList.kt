package app.core

import de.talnolor.data.Location

/** Locations found by a search, in the order to show them. */
class LocationList : ArrayList<Location>()
