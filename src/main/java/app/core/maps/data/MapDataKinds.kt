package app.core.maps.data

import android.content.Context
import app.core.maps.MapDataCallback
import app.core.maps.MapLine
import app.core.maps.MapMarker
import app.core.maps.MarkerStyle
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.takemethere.TakeMeThereItem
import java.util.Vector

/** A line through [points] alone. */
open class PolylineMapData(private val points: List<GeoPoint>) : MapData() {
    override fun load() {
        lines.clear()
        if (points.size > 1) lines.add(MapLine(points))
    }
}

/** A connection: a line along each of its sections, markers at its start and its stop. */
class ConnectionMapData(val context: Context?, val connection: app.core.Connection, val callback: MapDataCallback) : MapData() {
    override fun load() {
        lines.clear()
        markerList.clear()
        connection.sections.forEach { lines.add(MapLine(it.getPolyline().getPoints())) }
        listOf(connection.departure().location, connection.arrival().location)
            .filter { it.geoPoint != null }
            .forEach { markerList.add(MapMarker(it, null, MarkerStyle.NORMAL)) }
        callback.onDataLoaded(this)
    }

    /** The place of [section] among the connection's sections, -1 when it is none of them. */
    fun indexOf(section: app.core.ConnectionSection): Int = connection.sections.indexOf(section)
}

/** A journey: its stops as markers; drawn as a line through them unless [isPolyline] has the line drawn elsewhere. */
class JourneyMapData(val context: Context?, val journey: de.talnolor.data.Journey, val callback: MapDataCallback, val isPolyline: Boolean) : MapData() {
    override fun load() {
        lines.clear()
        markerList.clear()
        val stops = journey.stops.map { it.location }.filter { it.geoPoint != null }
        stops.forEach { markerList.add(MapMarker(it, null, MarkerStyle.NORMAL)) }
        if (!isPolyline && stops.size > 1) lines.add(MapLine(stops.map { it.requireGeoPoint() }))
        callback.onDataLoaded(this)
    }
}

/** One location as a marker in [style]. */
class LocationMapData(val context: Context?, val location: Location, val style: MarkerStyle, val callback: MapDataCallback?) : MapData() {
    override fun load() {
        markerList.clear()
        if (location.geoPoint != null) markerList.add(MapMarker(location, null, style))
        callback?.onDataLoaded(this)
    }
}

/** Markers made elsewhere, such as the icons of a nearby result. */
class MarkerMapData(val context: Context?, val markers: Vector<MapMarker>, val callback: MapDataCallback) : MapData() {
    override fun load() {
        markerList.clear()
        markerList.addAll(markers.filter { it.location.geoPoint != null })
        callback.onDataLoaded(this)
    }
}

/** The "take me there" destinations as markers. */
class TakeMeThereMapData(val context: Context?, val items: List<TakeMeThereItem>, val callback: MapDataCallback) : MapData() {
    override fun load() {
        markerList.clear()
        items.mapNotNull { it.location }.filter { it.geoPoint != null }
            .forEach { markerList.add(MapMarker(it, null, MarkerStyle.NORMAL)) }
        callback.onDataLoaded(this)
    }
}

/** A point marked on the map. */
class PointMapData(val point: GeoPoint) : MapData() {
    override fun load() {
        markerList.clear()
        markerList.add(MapMarker(Location("", type = 4, geoPoint = point), null, MarkerStyle.SELECTED))
    }
}
