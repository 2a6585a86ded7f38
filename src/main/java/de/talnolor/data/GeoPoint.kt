/*
 * Stores coordinates as whole micro-degrees, and doubles are rounded on the way in; for example,
 * 52.5200066 becomes 52520007.
 */
package de.talnolor.data

/** A WGS84 coordinate, kept in micro-degrees. */
data class GeoPoint(val latitudeE6: Int, val longitudeE6: Int) {

    constructor(latitude: Double, longitude: Double) :
        this(Math.round(latitude * 1E6).toInt(), Math.round(longitude * 1E6).toInt())

    val latitude: Double
        get() = latitudeE6 / 1E6

    val longitude: Double
        get() = longitudeE6 / 1E6
}
