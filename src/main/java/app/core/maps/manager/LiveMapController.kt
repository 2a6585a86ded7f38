package app.core.maps.manager

import app.core.app.ScreenHost
import app.core.maps.component.MapComponent
import de.talnolor.app.MainConfig
import de.talnolor.maps.data.MapData
import de.talnolor.maps.screen.BasicMapScreen
import de.talnolor.maps.view.LiveMapButton

/**
 * The live map of a map screen: whether it may and does run, the route it follows (a connection or
 * a journey shown on the map), and the button that shows while the screen offers it.
 */
class LiveMapController(val screen: BasicMapScreen, val host: ScreenHost, val component: MapComponent, val button: LiveMapButton?) {
    var enabled = MainConfig.instance.getBoolean("LIVEMAP_ENABLED", false)
    var listener: Listener? = null
    /** Whether the user may drag the map of a screen that shows the live map. */
    var dragEnabled = true
    var started = false
        private set
    val availability = Availability()

    var connection: app.core.Connection? = null
        private set
    var journey: de.talnolor.data.Journey? = null
        private set
    var routeData: MapData? = null
        private set

    fun interface Listener {
        fun onChanged()
    }

    /** Starts the live map where it is enabled; the button shows while the screen offers it. */
    fun start() {
        started = enabled
        button?.visibility = if (screen.isLiveMapButtonVisible()) android.view.View.VISIBLE else android.view.View.GONE
    }

    /** Follows the route of [connection] or [journey] drawn as [mapData]; all null: none. */
    fun setRoute(connection: app.core.Connection?, journey: de.talnolor.data.Journey?, mapData: MapData?) {
        this.connection = connection
        this.journey = journey
        routeData = mapData
        listener?.onChanged()
    }

    /** Where the live map may run, from the settings LIVEMAP_*. */
    class Availability {
        fun isRestricted() = MainConfig.instance.getBoolean("LIVEMAP_RESTRICTED", false)
        fun isAvailable() = MainConfig.instance.getBoolean("LIVEMAP_AVAILABLE", true)
        fun isInArea() = true
        fun isForced() = MainConfig.instance.getBoolean("LIVEMAP_FORCED", false)
    }
}
