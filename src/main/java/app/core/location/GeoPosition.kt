package app.core.location

/** A position found by the device, in degrees. */
class GeoPosition(private val latitude: Double, private val longitude: Double) {
    fun getLatitude(): Double = latitude
    fun getLongitude(): Double = longitude
}
