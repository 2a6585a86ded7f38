/*
 * Declares the map screen's two listener types. Each MapListener callback has an empty default
 * body, so an implementer overrides only the events it needs and ignores the rest.
 * MapLifecycleListener is a fun interface, so a lambda can implement it.
 */
package app.core.maps.listener

import app.core.maps.event.CameraEvent
import app.core.maps.event.LocationEvent
import app.core.maps.event.MapClickEvent
import app.core.maps.event.MapTouchEvent
import app.core.maps.marker.LocationMarker

/** Hears the map's events; override those needed. */
interface MapListener {
    fun onCameraChanged(ev: CameraEvent) {}
    fun onMapLongClick(ev: MapClickEvent) {}
    fun onMapClick(ev: MapClickEvent) {}
    fun onMapTouch(ev: MapTouchEvent) {}
    fun onLocationLongClick(ev: LocationEvent) {}
    /**
     * Gets both the tapped marker and the click event behind it.
     */
    fun onMarkerClick(info: LocationMarker, ev: MapClickEvent) {}
    fun onLocationClick(ev: LocationEvent) {}
    fun onMapLoaded() {}
    fun onMapIdle() {}
}

/** Hears the steps of the map screen's life. */
fun interface MapLifecycleListener {
    fun onLifecycleEvent(event: app.core.maps.event.MapLifecycleEvent)
}
