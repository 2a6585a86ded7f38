package app.core.location.geocoding

import android.content.Context
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import java.util.Locale

/**
 * Finds the location at a point: a coordinate location (type 4) named by its coordinates, as no
 * address service answers here.
 */
class ReverseGeocoder(val context: Context?) {
    /** The location at [point], or null without a point; [flags] are kept for the callers. */
    fun lookup(point: GeoPoint?, flags: Int): Location? {
        point ?: return null
        return Location(String.format(Locale.ROOT, "%.5f, %.5f", point.latitude, point.longitude), type = 4, geoPoint = point)
    }

    /** Tells [callback] the location at [point]. */
    fun lookup(point: GeoPoint, flags: Int, callback: GeocoderCallback) {
        lookup(point, flags)?.let { callback.onLocationFound(it) }
    }
}
