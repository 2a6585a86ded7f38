package app.core.location.geocoding

import de.talnolor.data.Location

/** Told the location found for a point. */
fun interface GeocoderCallback {
    fun onLocationFound(location: Location)
}
