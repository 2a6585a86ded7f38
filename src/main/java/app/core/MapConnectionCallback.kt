package app.core

import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** Once a details screen's connection is on the map, it is highlighted and the map zooms to its stops. */
class MapConnectionCallback(private val screen: ConnectionDetailsScreen, private val connection: Connection) : (Boolean) -> Unit {
    override fun invoke(added: Boolean) {
        val model = screen.mapViewModel ?: return
        if (screen.mapConnection !== connection) return
        model.setSelectedConnection(connection)
        val points = connection.sections.flatMap { listOfNotNull(it.departure().location.geoPoint, it.arrival().location.geoPoint) }
        if (points.isNotEmpty()) model.zoomTo(ZoomPositionBuilder().setBoundsValue(*points.toTypedArray()))
    }
}
