package de.talnolor.utils

import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect

/** Geometry of coordinates (MapLocationCallback). */
object GeoUtils {
    /** Whether [point] lies in [rect], edges included; false when either is null. */
    @JvmStatic
    fun isPointInRect(point: GeoPoint?, rect: GeoRect?): Boolean {
        if (point == null || rect == null) return false
        return point.latitudeE6 in rect.lowerLeft.latitudeE6..rect.upperRight.latitudeE6 &&
            point.longitudeE6 in rect.lowerLeft.longitudeE6..rect.upperRight.longitudeE6
    }
}
