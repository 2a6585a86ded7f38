/*
 * Passes one map lifecycle event to each MapLifecycleListener; dispatchLifecycleEvent in
 * BasicMapScreen builds one per event.
 */
package de.talnolor.maps.screen

import app.core.maps.event.MapLifecycleEvent
import app.core.maps.listener.MapLifecycleListener
import app.core.util.ListenerList

class EventDispatcher constructor(val screen: BasicMapScreen, val event: MapLifecycleEvent) : ListenerList.Action {
    override fun call(l: Any) {
        (l as MapLifecycleListener).onLifecycleEvent(event)
    }
}
