package de.talnolor.data

/** A rectangle of the map between its south-west and north-east corners. */
data class GeoRect(val lowerLeft: GeoPoint, val upperRight: GeoPoint) {
    // LoggerFactory: a rectangle from a feature's points (fetchFeatureStops)
    companion object {
        /** The smallest rectangle holding every [GeoPoint] of [points]; throws when it holds none or another kind. */
        @JvmStatic
        fun fromList(points: List<*>): GeoRect {
            require(points.isNotEmpty() && points.all { it is GeoPoint }) { "not a list of points: $points" }
            val geo = points.map { it as GeoPoint }
            return GeoRect(
                GeoPoint(geo.minOf { it.latitudeE6 }, geo.minOf { it.longitudeE6 }),
                GeoPoint(geo.maxOf { it.latitudeE6 }, geo.maxOf { it.longitudeE6 }),
            )
        }
    }
}
