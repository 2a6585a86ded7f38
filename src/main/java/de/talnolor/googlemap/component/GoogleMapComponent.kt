package de.talnolor.googlemap.component

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.core.MapInstance
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.events.CameraEvent
import de.talnolor.data.GeoPoint
import de.talnolor.maps.component.ZoomPositionBuilder

/**
 * The map drawn by the Google Maps engine. The screen shows [mapFragment]; once the engine hands
 * over its map, the map is set up and the tasks that waited for it run in order.
 */
class GoogleMapComponent @JvmOverloads constructor(context: Context, val callback: Callback? = null) : MapComponent() {
    /** The engine as MapComponentLoader makes it, on the app's context. */
    constructor() : this(MainConfig.instance.context)

    /** Hears when the map is set up. */
    fun interface Callback {
        fun onMapReady()
    }

    /** A task that runs once the map is ready; [done] once it ran. */
    class PendingTask(@JvmField val task: Runnable) {
        @JvmField var done = false
    }

    /** Takes the engine's map for [owner]. */
    class MapReadyCallback(@JvmField val owner: GoogleMapComponent) : OnMapReadyCallback {
        override fun onMapReady(map: MapInstance) {
            owner.setGoogleMap(map)
            owner.setUpMap()
        }
    }

    private val boundsPadding = Math.round(BOUNDS_PADDING_DP * context.resources.displayMetrics.density)
    private val pendingTasks = ArrayList<PendingTask>()

    /** The engine's map fragment, to be shown by the map screen. */
    override val mapFragment: Fragment = SupportMapFragment.newInstance().also { it.getMapAsync(MapReadyCallback(this)) }

    /** The engine's map, or null until it is ready. */
    var googleMap: MapInstance? = null
        private set

    fun setGoogleMap(map: MapInstance) {
        googleMap = map
    }

    /** Switches off the engine's own position button and toolbar, then runs the waiting tasks. */
    fun setUpMap() {
        val map = googleMap ?: return
        map.uiSettings.isMyLocationButtonEnabled = false
        map.uiSettings.isMapToolbarEnabled = false
        map.uiSettings.isCompassEnabled = true
        map.setOnMarkerClickListener { marker ->
            (marker.tag as? Location)?.let { markerClickListener?.invoke(it) }
            true
        }
        map.setOnCameraIdleListener {
            val camera = map.cameraPosition
            val region = map.projection.visibleRegion.latLngBounds
            cameraListener?.invoke(CameraEvent(GeoPoint(camera.target.latitude, camera.target.longitude), camera.zoom, camera.bearing, camera.tilt,
                arrayOf(GeoPoint(region.southwest.latitude, region.southwest.longitude), GeoPoint(region.northeast.latitude, region.northeast.longitude))))
        }
        val tasks = ArrayList(pendingTasks)
        pendingTasks.clear()
        for (pending in tasks) {
            pending.task.run()
            pending.done = true
        }
    }

    /** Runs [task] now when the map is ready, else once it is; the returned task tells when it ran. */
    fun runWhenReady(task: Runnable): PendingTask {
        val pending = PendingTask(task)
        if (googleMap != null) {
            task.run()
            pending.done = true
        } else {
            pendingTasks.add(pending)
        }
        return pending
    }

    /** Moves the camera to [position], animated when it asks so. */
    override fun zoomTo(position: ZoomPositionBuilder) {
        runWhenReady {
            val map = googleMap ?: return@runWhenReady
            val update = cameraUpdate(map.cameraPosition, position)
            if (position.isAnimated) map.animateCamera(update) else map.moveCamera(update)
        }
    }

    private fun cameraUpdate(current: CameraPosition, position: ZoomPositionBuilder): CameraUpdate {
        val points = position.bounds?.filterNotNull().orEmpty()
        if (points.size > 1 && position.zoom == null) {
            val bounds = LatLngBounds.Builder()
            points.forEach { bounds.include(it.toLatLng()) }
            return CameraUpdateFactory.newLatLngBounds(bounds.build(), boundsPadding)
        }
        val target = points.firstOrNull()?.toLatLng() ?: current.target
        return CameraUpdateFactory.newCameraPosition(
            CameraPosition.Builder(current)
                .target(target)
                .zoom(position.zoom ?: current.zoom)
                .bearing(position.bearing ?: current.bearing)
                .tilt(position.tilt ?: current.tilt)
                .build()
        )
    }

    override fun attach(screen: Fragment, container: ViewGroup) {
        screen.childFragmentManager.beginTransaction().replace(container.id, mapFragment).commitAllowingStateLoss()
    }

    private val markers = ArrayList<Marker>()
    private val lines = ArrayList<Polyline>()

    override fun setMarkers(locations: List<Location>) {
        runWhenReady {
            val map = googleMap ?: return@runWhenReady
            markers.forEach { it.remove() }
            markers.clear()
            for (location in locations) {
                val point = location.geoPoint ?: continue
                map.addMarker(MarkerOptions().position(point.toLatLng()).title(location.name))?.let {
                    it.tag = location
                    markers.add(it)
                }
            }
        }
    }

    override fun setRoutes(routes: List<List<GeoPoint>>) {
        runWhenReady {
            val map = googleMap ?: return@runWhenReady
            lines.forEach { it.remove() }
            lines.clear()
            routes.forEach { route -> lines.add(map.addPolyline(PolylineOptions().addAll(route.map { it.toLatLng() }))) }
        }
    }

    private fun GeoPoint.toLatLng() = LatLng(latitude, longitude)

    companion object {
        private const val BOUNDS_PADDING_DP = 48

        /** Runs [first], then [second], as one task. */
        @JvmStatic
        fun runInOrder(first: Runnable, second: Runnable) {
            first.run()
            second.run()
        }

        // Runs the tasks that waited for the map once it is ready (DispatchRunnable2 kind 3).
        @JvmStatic
        fun applyPendingUpdate(component: GoogleMapComponent) {
            if (component.googleMap == null) return
            val tasks = ArrayList(component.pendingTasks)
            component.pendingTasks.clear()
            for (pending in tasks) {
                pending.task.run()
                pending.done = true
            }
        }

        // Hands a map event to the component's event listener (DeferredAction kind 4).
        @JvmStatic
        fun handleMapEvent(component: GoogleMapComponent, event: app.core.MapEvent) {
            component.mapEventListener?.invoke(event)
        }

        // ForwardingCallback: gives the map the look [style]: Google's own tiles, or none under the
        // OpenStreetMap tile layer.
        @JvmStatic
        fun applyMapStyle(component: GoogleMapComponent, style: app.core.MapStyle) {
            component.mapStyle = style
            component.googleMap?.mapType = if (style == app.core.MapStyle.GOOGLE) com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL else com.google.android.gms.maps.GoogleMap.MAP_TYPE_NONE
        }

        // Shows the floor chosen in the floor chooser.
        @JvmStatic
        fun applyFloor(component: GoogleMapComponent, floor: app.core.Floor) {
            component.selectedFloor = floor
        }
    }

    // ForwardingCallback: the look the map was given last.
    var mapStyle: app.core.MapStyle? = null

    // The floor of a building the map shows, null for the ground view.
    var selectedFloor: app.core.Floor? = null

    // Hears the map's events (taps, camera moves) handed on by handleMapEvent.
    var mapEventListener: ((app.core.MapEvent) -> Unit)? = null
    // Tasks that wait for the map (TrainFlyout) and the id of a location's marker (MapLocationCallback kind 1).
    override fun runWhenMapIsLoaded(task: Runnable) {
        runWhenReady(task)
    }

    /** The id of [location]'s marker: its name and coordinate. */
    fun buildLocationID(location: Location): String =
        "${location.name}@${location.geoPoint?.latitudeE6},${location.geoPoint?.longitudeE6}"

    // CallbackAdapter: a camera move asked of [map]; [fallback] runs when there is nothing to animate.
    class CameraAnimation(@JvmField val callback: de.talnolor.maps.MapAnimationCallback)
    class CameraRequest(@JvmField val map: MapInstance, @JvmField val animation: CameraAnimation, @JvmField val fallback: Runnable)
}
