package app.core.maps.event

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location

/** Where the camera settled, the map engine's camera event. */
typealias CameraEvent = de.talnolor.maps.events.CameraEvent

/** A tap on [location] on the map. */
class LocationEvent(val location: Location)

/** A tap or a long press at [point] on the map. */
class MapClickEvent(val point: GeoPoint)

/** A touch of the map, of a MotionEvent action [type]. */
class MapTouchEvent(val type: Int)

/** A step of the map screen's life, told to its lifecycle listeners. */
class MapLifecycleEvent(val type: Type) {
    enum class Type { ONDESTROY, DETACH, PAUSE, RESUME, START, STOP }
}
