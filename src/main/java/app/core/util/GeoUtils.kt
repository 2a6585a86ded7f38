package app.core.util

import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect

object GeoUtils {
    /** The smallest rectangle holding every one of [points]. */
    @JvmStatic
    fun getBoundingBox(points: Array<GeoPoint>): GeoRect = GeoRect(
        GeoPoint(points.minOf { it.latitudeE6 }, points.minOf { it.longitudeE6 }),
        GeoPoint(points.maxOf { it.latitudeE6 }, points.maxOf { it.longitudeE6 })
    )
}
