package app.core

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil

/** Geofence tests of the campaigns SDK. */
object PolygonUtils {
    /** Whether [point] lies inside [polygon] (geodesic edges). */
    @JvmStatic
    fun containsLocation(point: LatLng, polygon: List<LatLng>): Boolean = PolyUtil.containsLocation(point, polygon, true)
}
