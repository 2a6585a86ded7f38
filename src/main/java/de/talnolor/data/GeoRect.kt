package de.talnolor.data

/** A rectangle of the map between its south-west and north-east corners. */
data class GeoRect(val lowerLeft: GeoPoint, val upperRight: GeoPoint)
