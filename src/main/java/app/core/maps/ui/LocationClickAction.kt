package app.core.maps.ui

import app.core.maps.event.LocationEvent
import app.core.maps.listener.MapListener
import app.core.util.ListenerList

/** Tells a map listener of the tap [event] on a location. */
class LocationClickAction(val event: LocationEvent) : ListenerList.Action {
    override fun call(listener: Any) {
        (listener as MapListener).onLocationClick(event)
    }
}
