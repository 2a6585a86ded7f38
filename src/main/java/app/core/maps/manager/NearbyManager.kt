package app.core.maps.manager

import android.content.Context
import app.core.data.NearbyResult
import app.core.maps.data.MapConfiguration
import app.core.maps.data.MapViewState
import de.talnolor.maps.screen.BasicMapScreen

/** Hands the locations found near the map's centre to its listeners: the nearby flyout and the shortcuts. */
class NearbyManager(val context: Context?, val configuration: MapConfiguration, val screen: BasicMapScreen, val state: MapViewState) {
    val listeners: MutableList<Listener> = java.util.concurrent.CopyOnWriteArrayList()

    /** Tells each listener [result]. */
    fun publish(result: NearbyResult) = listeners.forEach { it.onNearbyResult(result) }

    fun interface Listener {
        fun onNearbyResult(result: NearbyResult)
    }
}
