package de.talnolor.data

/** A line drawn on the map through [points] (issue 10: AddGeometriesLambda). */
data class MapGeometry(val points: List<GeoPoint>)
