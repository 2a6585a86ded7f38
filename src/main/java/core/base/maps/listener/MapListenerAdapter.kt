package core.base.maps.listener

import app.core.maps.listener.MapListener
import core.base.maps.event.CameraMoveEvent

/** A map listener of the core.base screens, which also hears the camera move under a drag; override what is needed. */
abstract class MapListenerAdapter : MapListener {
    open fun onCameraMove(event: CameraMoveEvent) {}
}
