package de.talnolor.data

/** A line drawn on the map through [points] (AddGeometriesLambda). */
data class MapGeometry(val points: List<GeoPoint>)
