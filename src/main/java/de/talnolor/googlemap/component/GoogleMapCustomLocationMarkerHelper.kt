package de.talnolor.googlemap.component

import app.core.MapInstance
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/** The own position on [map]: a marker, hidden until the first fix, and a circle of its accuracy. */
class GoogleMapCustomLocationMarkerHelper(map: MapInstance) {
    var marker: Marker? = map.addMarker(MarkerOptions().position(LatLng(0.0, 0.0)).visible(false))
    var accuracyCircle: Circle? = map.addCircle(CircleOptions().center(LatLng(0.0, 0.0)).radius(0.0))
}
