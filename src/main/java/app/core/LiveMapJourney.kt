package app.core

import de.talnolor.data.GeoPoint

/** A vehicle on the live map: its journey's id and name, its product bits and where it is. */
data class LiveMapJourney(val id: String, val name: String, val productMask: Int, val position: GeoPoint)
