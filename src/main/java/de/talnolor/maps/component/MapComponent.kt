package de.talnolor.maps.component

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.core.maps.MapLayer
import app.core.maps.component.MapZoomParams
import app.core.maps.event.LocationEvent
import app.core.maps.listener.MapListener
import de.talnolor.maps.data.MapData
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.events.CameraEvent

/**
 * A map engine's map as the map screen uses it. The map configuration names the engine's class;
 * [app.core.MapComponentLoader.createComponent] makes it through its constructor without
 * arguments and hands it the configuration with [configure] before the screen shows it.
 */
abstract class MapComponent {
    /** The configuration of the map shown, or null before [configure]. */
    var configuration: MapConfiguration? = null
        private set

    /** Hears where the camera is each time it settled. */
    var cameraListener: ((CameraEvent) -> Unit)? = null

    /** Hears a tap on the marker of a location. */
    var markerClickListener: ((Location) -> Unit)? = null

    open fun configure(configuration: MapConfiguration) {
        this.configuration = configuration
    }

    /** Shows the map in [container], a view of [screen]. */
    abstract fun attach(screen: Fragment, container: ViewGroup)

    /** Moves the camera to [position]. */
    abstract fun zoomTo(position: ZoomPositionBuilder)

    /** Shows a marker for each of [locations] that has a coordinate, in place of the markers shown before. */
    abstract fun setMarkers(locations: List<Location>)

    /** Draws a line through the points of each of [routes], in place of the lines drawn before. */
    abstract fun setRoutes(routes: List<List<GeoPoint>>)

    // The map as BasicMapScreen drives it: layers of map data drawn as markers and
    // routes, the listener of the map's events, the camera last reported, padding and info windows.

    /** The map data shown, in the order added; the last one lies on top. */
    val mapDataList = ArrayList<MapData>()

    /** The layers laid over the map. */
    val layers = ArrayList<MapLayer>()

    /** Where the camera was when it last settled, or null before it did. */
    var lastCamera: CameraEvent? = null
        private set

    /** The map's centre, as the camera last settled. */
    open val center: GeoPoint get() = lastCamera?.center ?: GeoPoint(0, 0)

    /** The zoom level the camera last settled at. */
    open val zoomLevel: Float get() = lastCamera?.zoom ?: 0f

    /** The padding of the map's edges, left, top, right and bottom, in pixels. */
    val padding = IntArray(4)

    private var infoWindowEnabled = false

    /** 0 while the map is available. */
    open val statusCode: Int get() = 0

    /** The number of lines all the map data shown draws. */
    val numMapLines: Int get() = mapDataList.sumOf { it.lines.size }

    /** The fragment that shows the map: it attaches the map into its view. */
    open val mapFragment: Fragment by lazy { MapFragment().also { it.component = this } }

    /** [listener] hears the map's camera and taps from now on. */
    fun setMapCallback(listener: MapListener) {
        cameraListener = { event ->
            lastCamera = event
            listener.onCameraChanged(event)
            listener.onMapIdle()
        }
        markerClickListener = { location -> listener.onLocationClick(LocationEvent(location)) }
    }

    fun bringToFront() {
        mapFragment.view?.bringToFront()
    }

    /** Moves the camera to the points of [params]: one point at its zoom level, several fitted. */
    open fun zoom(params: MapZoomParams) {
        val points = params.points ?: return
        val position = ZoomPositionBuilder().setBoundsValue(*points).setIsAnimated(params.animated)
        if (points.size == 1 || params.zoomLevel > 0) position.setZoomValue(if (params.zoomLevel > 0) params.zoomLevel else null)
        zoomTo(position)
    }

    fun addMapData(data: MapData) {
        mapDataList.remove(data)
        mapDataList.add(data)
        redraw()
    }

    fun removeMapData(data: MapData) {
        if (mapDataList.remove(data)) redraw()
    }

    fun hasMapData(data: MapData): Boolean = mapDataList.contains(data)

    /** Takes all map data and layers off the map. */
    fun clear() {
        mapDataList.clear()
        layers.clear()
        redraw()
    }

    /** Draws the markers and lines of all the map data shown. */
    fun redraw() {
        setMarkers(mapDataList.flatMap { data -> data.getMarkers().map { it.location } })
        setRoutes(mapDataList.flatMap { data -> data.lines.map { it.path.points } })
    }

    fun setInfoWindowEnabled(enabled: Boolean) {
        infoWindowEnabled = enabled
    }

    fun isInfoWindowEnabled(): Boolean = infoWindowEnabled

    fun addLayer(layer: MapLayer) {
        if (!layers.contains(layer)) layers.add(layer)
    }

    fun updateLayer(layer: MapLayer) {
        layers.remove(layer)
        layers.add(layer)
    }

    fun removeLayer(layer: MapLayer) {
        layers.remove(layer)
    }

    open fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding[0] = left; padding[1] = top; padding[2] = right; padding[3] = bottom
    }

    /** The coordinate at pixel ([x], [y]); an engine without a projection answers its centre. */
    open fun fromPixels(x: Int, y: Int): GeoPoint = center

    /** Where [point] lies in pixels (set into [out] when given), or null when the engine can't tell. */
    open fun toPixels(point: GeoPoint?, out: Point?): Point? = null

    /** Shows the map of its component: a frame the component attaches its map to. */
    class MapFragment : Fragment() {
        var component: MapComponent? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val frame = FrameLayout(inflater.context)
            component?.attach(this, frame)
            return frame
        }
    }
    // What the map helpers ask of the engine; an engine that has no such thing keeps the default.

    /** Hears a tap on a feature of the map (PlaceSelectionListener). */
    fun interface OnFeatureClickListener {
        fun onFeatureClick(feature: app.core.MapFeature)
    }

    /** Hears taps on the map's features, or null. */
    var featureClickListener: OnFeatureClickListener? = null

    /** The own-position icon (a drawable resource, 0 for the engine's own) and its tint (a colour, 0 for none) (MapIconLambda). */
    var alternateMyLocationIcon: Int = 0
        private set
    var alternateMyLocationColor: Int = 0
        private set

    fun setAlternateMyLocationIcon(icon: Int, color: Int) {
        alternateMyLocationIcon = icon
        alternateMyLocationColor = color
    }

    /** The tile layer drawn over the map, or null (MapLayerUpdater). */
    var tileLayer: de.talnolor.maps.TileUrlProvider? = null
        private set

    open fun updateLayer(urlProvider: de.talnolor.maps.TileUrlProvider) {
        tileLayer = urlProvider
    }

    /** Runs [task] once the engine's map is ready; an engine that is ready at once runs it now (TrainFlyout). */
    open fun runWhenMapIsLoaded(task: Runnable) = task.run()

    /** Shows [circles] in place of the circles shown before (walk circles). */
    open fun setCircles(circles: List<app.core.CircleShape>) {}
}
