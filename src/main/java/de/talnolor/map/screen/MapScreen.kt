package de.talnolor.map.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.core.LayerRequest
import app.core.MapComponentLoader
import app.core.UrlLayerLoader
import de.talnolor.maps.events.CameraEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.RouteSegment
import app.core.LiveDataUtils
import core.base.maps.settings.MapSettingsGroup
import core.base.maps.settings.MapSettingsProvider
import de.talnolor.maps.data.PreferencesMapSettingsProvider
import de.talnolor.maps.screen.MapSettingsUntabbedScreen
import de.talnolor.maps.view.MapLayerSettingsGroup
import de.talnolor.tracking.Webbug
import app.core.ShowLoadingIndicatorAction
import de.talnolor.data.TalnolorDataTypes.MapHintType
import de.talnolor.maps.view.LoadingIndicatorView
import app.core.RouteSegments
import app.core.TalnolorDialogFragment
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.screen.BasicMapScreen
import app.core.app.ScreenHost
import app.core.maps.MapLine
import app.core.maps.MapMarker
import app.core.maps.MarkerStyle
import app.core.maps.event.LocationEvent
import app.core.maps.flyout.LocationFlyoutContent
import app.core.maps.listener.MapListener
import de.talnolor.maps.data.MapData

/**
 * The map screen of a map type, on [BasicMapScreen] (the map of [configKey], its flyout, floor chooser, hints and
 * actions): its map engine (the one the map configuration names, made by [MapComponentLoader]) shows the focused
 * location and the connections of its [MapViewModel], each connection as its route with markers at its start and its
 * stop, as one layer of the screen's map data; a tap on a marker opens the flyout with the location.
 */
open class MapScreen @JvmOverloads constructor(configKey: String? = null) : BasicMapScreen(configKey, ScreenHost(), null) {
    init {
        // The map's settings are its layer groups, offered by the settings action of onViewCreated.
        settingsAction?.let { menuActions.remove(it) }
        mapListeners.add(object : MapListener {
            override fun onCameraChanged(ev: CameraEvent) = cameraChanged(ev)

            // Posted, so that a flyout of the tapped item (a vehicle's) follows the screen's own location flyout.
            override fun onLocationClick(ev: LocationEvent) = mapViewModel.selectedItem.postValue(ev.location)
        })
    }

    /** Where the camera starts; its default when null. */
    var zoomPosition: ZoomPositionBuilder? = null

    /** The map's type, such as "mobilitymap" or "livemap"; "map" for the plain map. */
    open val type: String get() = arguments?.getString(ARG_TYPE) ?: "map"

    /** The map engine of the shown map (the screen's [mapView]), or null before the screen has its view. */
    val mapComponent: MapComponent? get() = mapView?.takeIf { view != null }

    /** The dots over the map that show while a loading hint is set, or null before the screen has its view. */
    var loadingDots: LoadingIndicatorView? = null
        private set

    lateinit var mapViewModel: MapViewModel
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mapViewModel = MapViewModel.forScreen(requireActivity(), this)
        if (mapViewModel.mapConfiguration.value == null) mapViewModel.mapConfiguration.value = MapConfiguration()
        val root = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
        val indicator = LoadingIndicatorView(inflater.context)
        root.addView(indicator, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        loadingDots = indicator
        return root
    }

    /** Where the camera settled: the view model's zoom and area, and the URL layer of the area. */
    private fun cameraChanged(event: CameraEvent) {
        val component = mapComponent ?: return
        mapViewModel.zoomLevel.value = event.zoom
        event.bounds?.takeIf { it.size == 2 }?.let { mapViewModel.visibleRect.value = GeoRect(it[0], it[1]) }
        mapViewModel.mapConfiguration.value?.urlLayer?.takeIf { urlLayerShown() }?.let { url -> loadUrlLayer(component, url, event) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val component = mapComponent ?: return
        val settingsGroups = listOf<MapSettingsGroup>(MapLayerSettingsGroup(requireContext(), mapViewModel.mapConfiguration.value ?: MapConfiguration()))
        // The settings action shows only when one of the map's settings groups applies to this map.
        if (settingsGroups.any { it.isEnabled }) {
            addSimpleMenuAction(de.talnolor.android.R.id.menu_map_settings, de.talnolor.android.R.string.haf_action_settings,
                de.talnolor.android.R.drawable.haf_action_settings, 0) { showMapSettings(settingsGroups) }
        }
        (zoomPosition ?: mapViewModel.zoomPosition.value ?: defaultArea())?.let { component.zoomTo(it) }
        mapViewModel.zoomPosition.observe(viewLifecycleOwner) { position -> position?.let { component.zoomTo(it) } }
        mapViewModel.focusedLocation.observe(viewLifecycleOwner) { showContent(component) }
        // The connections shown are the map's locations: a new list builds their layers again (ObserverDispatch kind 7).
        mapViewModel.connections.observe(viewLifecycleOwner, app.core.ObserverDispatch(mapViewModel, 7))
        mapViewModel.journeys.observe(viewLifecycleOwner) { showContent(component) }
        mapViewModel.selectedItem.observe(viewLifecycleOwner) { item -> (item as? Location)?.let { showLocationFlyout(it) } }
        // Following the position drops the selection and builds the layers again (ObserverDispatch kind 1).
        mapViewModel.followModeEvent.observe(viewLifecycleOwner, app.core.ObserverDispatch(this, 1))
        mapViewModel.layersUpdate.observe(viewLifecycleOwner) { showContent(component) }
        loadingDots?.let { indicator ->
            val showLoading = ShowLoadingIndicatorAction(indicator)
            mapViewModel.mapHint.observe(viewLifecycleOwner) { hint -> showLoading(hint?.type == MapHintType.LOADING_INDICATOR) }
        }
        setUpMapHelpers(component)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loadingDots?.animator?.cancel()
        (loadingDots?.parent as? ViewGroup)?.removeView(loadingDots)
        loadingDots = null
        geometryRefresher?.let { geometryRefreshers.remove(it) }
        geometryRefresher = null
    }

    /** The settings of this map type, kept across screens and starts. */
    val settingsProvider: MapSettingsProvider get() = PreferencesMapSettingsProvider(requireContext(), type)

    /** Opens the map's settings screen with the pages of [groups]. */
    private fun showMapSettings(groups: List<MapSettingsGroup>) {
        Webbug.trackEvent("mobilitymap-options-pressed")
        LiveDataUtils.getNavigator(this).push(MapSettingsUntabbedScreen(null, groups, settingsProvider), 7)
    }

    /** Whether the URL layer is switched on in the map's settings. */
    private fun urlLayerShown() = settingsProvider.isEnabled(MapLayerSettingsGroup.KEY_URL_LAYER, true)

    /** The lines of the URL layer for the area shown. */
    private var layerLines: List<List<GeoPoint>> = emptyList()

    /** The load of the URL layer under way, if any. */
    private var layerJob: Job? = null

    /** Loads the URL layer's features for the area and zoom of [event] and draws their lines. */
    private fun loadUrlLayer(component: MapComponent, url: String, event: CameraEvent) {
        val bounds = event.bounds ?: return
        val context = requireContext().applicationContext
        val request = LayerRequest(event.zoom?.toInt() ?: -1, bounds[0], bounds[1])
        layerJob?.cancel()
        layerJob = viewLifecycleOwner.lifecycleScope.launch {
            val features = withContext(Dispatchers.IO) { UrlLayerLoader(url).fetchFeatures(context, request) }
            layerLines = features.flatMap { it.lines }
            if (mapComponent === component) showContent(component)
        }
    }

    /** The layer of map data that holds the map's own content, or null before the first. */
    var contentData: MapData? = null
        private set

    /** The quick walk whose flyout was shown last. */
    private var quickWalk: app.core.Connection? = null

    /** Markers at the focused location and at each connection's start and stop; each connection's sections joined into its route. */
    private fun showContent(component: MapComponent) {
        val connections = mapViewModel.connections.value.orEmpty()
        val markers = ArrayList<Location>()
        mapViewModel.focusedLocation.value?.let { markers.add(it) }
        connections.forEach { markers.add(it.departure().location); markers.add(it.arrival().location) }
        mapViewModel.journeys.value.orEmpty().values.forEach { markers.add(Location(it.name, geoPoint = it.position)) }
        markers.addAll(helperMarkers())
        val routes = connections.map { connection ->
            val builder = RouteSegments.Builder()
            connection.sections.forEach { builder.segments.add(RouteSegment(it.getPolyline().getPoints())) }
            RouteSegments(builder).toPoints()
        } + (if (urlLayerShown()) layerLines else emptyList()) + helperLines()
        val data = object : MapData() {
            init {
                markerList.addAll(markers.map { MapMarker(it, null, MarkerStyle.NORMAL) })
                lines.addAll(routes.map { MapLine(it) })
            }
        }
        contentData?.let { component.mapDataList.remove(it) }
        contentData = data
        component.addMapData(data)
        showWalkCircles(component, connections)
        // A connection that is one walk is a quick walk: its flyout lets the map follow the position along the route.
        connections.singleOrNull()?.takeIf { it.sections.isNotEmpty() && it.sections.all(::isWalk) && it !== quickWalk }?.let { walk ->
            quickWalk = walk
            showFlyoutContent(app.core.QuickWalkFlyoutContent(this, walk.arrival().location.name), true)
        }
    }

    /** The map's area from the settings LOCATION_LAT1, LOCATION_LON1, LOCATION_LAT2, LOCATION_LON2 (micro-degrees), or null when one is missing. */
    private fun defaultArea(): ZoomPositionBuilder? {
        val config = MainConfig.instance
        if (!listOf("LOCATION_LAT1", "LOCATION_LAT2", "LOCATION_LON1", "LOCATION_LON2").all { config.has(it) }) return null
        return ZoomPositionBuilder().setBoundsValue(
            GeoPoint(config.getInt("LOCATION_LAT1", 0), config.getInt("LOCATION_LON1", 0)),
            GeoPoint(config.getInt("LOCATION_LAT2", 0), config.getInt("LOCATION_LON2", 0))
        )
    }

    /** Opens the flyout of [location], unless it shows already. */
    private fun showLocationFlyout(location: Location) {
        if ((flyout?.content as? LocationFlyoutContent)?.location !== location) {
            showFlyoutContent(LocationFlyoutContent(host, location, this, null), true)
        }
    }

    // The map helpers' place on the screen: the engine for MapIconLambda and MapLayerUpdater, the
    // geometries (AddGeometriesLambda) and the mobility layer (MobilityMapLayer), drawn again once the screen is up
    // (MapScreenReadyCoroutine), and the walk circles of a connection's walks (CircleLayer, CircleShape).

    /** The map engine of the shown map; only while the screen has its view. */
    fun mapComponent(): MapComponent = mapComponent!!

    /** The map engine of the shown map; only while the screen has its view. */
    @JvmName("requireMapView")
    fun getMapView(): MapComponent = mapComponent!!

    /** What draws the map's content again once the screen is up. */
    val geometryRefreshers = ArrayList<app.core.GeometryRefresher>()

    /** The refresher this screen's current view added to [geometryRefreshers]. */
    private var geometryRefresher: app.core.GeometryRefresher? = null

    private var mobilityLayer: app.core.MobilityMapLayer? = null

    /** The layer of locations the map shows: the mobility map's, shown when the map's configuration enables it. */
    fun mapLayer(): app.core.MapLayer = mobilityLayer!!

    /** The walk circles shown. */
    var circleLayer = app.core.CircleLayer(emptyList())
        private set

    private fun setUpMapHelpers(component: MapComponent) {
        val layer = app.core.MobilityMapLayer(mapViewModel, mapViewModel.mapConfiguration.value ?: MapConfiguration())
        mobilityLayer = layer
        mapViewModel.settings.value = settingsProvider
        layer.observeSources(requireContext(), viewLifecycleOwner, { if (mapComponent === component) showContent(component) }, {})
        mapViewModel.geometries.observe(viewLifecycleOwner) { showContent(component) }
        mapViewModel.mapItems.observe(viewLifecycleOwner) { showContent(component) }
        geometryRefreshers.add(app.core.GeometryRefresher { if (mapComponent === component) showContent(component) }.also { geometryRefresher = it })
        mapViewModel.zoomLevel.observe(viewLifecycleOwner) { zoom -> app.core.UpdateVisibleCirclesRef(circleLayer).invoke(zoom); component.setCircles(circleLayer.circles) }
        mapViewModel.positionMarkerStyle.observe(viewLifecycleOwner) { app.core.MapIconLambda(this).invoke(it) }
        app.core.FeatureClickRegistration.register(component, app.core.SelectionCallback { location -> location?.let { mapViewModel.selectedItem.value = it } })
        viewLifecycleOwner.lifecycleScope.launch { app.core.MapScreenReadyCoroutine(viewLifecycleOwner.lifecycle, this@MapScreen).run() }
    }

    /** The locations of the mobility layer and of the map items. */
    private fun helperMarkers(): List<Location> = (listOfNotNull(mobilityLayer?.mapData) + mapViewModel.mapItems.value.orEmpty())
        .flatMap { it.locationParams.flatten() }.map { it.location }

    /** The lines of the geometries added to the map. */
    private fun helperLines(): List<List<GeoPoint>> = mapViewModel.geometries.value.orEmpty().map { it.points }

    /** A circle round the start of each walk of [connections], as far as one walks in the walk's minutes (75 m a minute). */
    private fun showWalkCircles(component: MapComponent, connections: List<app.core.Connection>) {
        val walks = connections.flatMap { it.sections }.filter(::isWalk)
        val circles = walks.mapNotNull { walk ->
            val center = walk.getDeparture().location.geoPoint ?: return@mapNotNull null
            val minutes = app.core.WalkSection(walk.getDeparture(), walk.getArrival()).getDuration().takeIf { it > 0 } ?: return@mapNotNull null
            app.core.MapWalkCircle(de.talnolor.maps.pojo.WalkCircle(minutes, minutes * WALK_METRES_A_MINUTE), center)
        }
        mapViewModel.walkCircles.value = circles
        circleLayer = app.core.CircleLayer(circles.map { walk ->
            app.core.CircleShape(de.talnolor.maps.MapCircle(walk.center, walk.circle.radius.toFloat(), WALK_CIRCLE_FILL, WALK_CIRCLE_LINE))
        })
        circleLayer.updateVisibleCircles(mapViewModel.zoomLevel.value)
        component.setCircles(circleLayer.circles)
    }

    private fun isWalk(section: app.core.ConnectionSection) = section is app.core.WalkSection ||
        (section as? app.core.IndividualSection)?.type == de.talnolor.data.TalnolorDataTypes.IVGisType.WALK

    companion object {
        private const val WALK_METRES_A_MINUTE = 75
        private const val WALK_CIRCLE_FILL = 0x302196F3
        private const val WALK_CIRCLE_LINE = 0xFF2196F3.toInt()

        const val ARG_TYPE = "de.talnolor.map.screen.ARG_TYPE"

        @JvmStatic
        fun forType(type: String) = (if (type == "livemap") app.core.LiveMapScreen() else MapScreen(type)).also { it.arguments = android.os.Bundle().apply { putString(ARG_TYPE, type) } }

        @JvmStatic
        fun create(type: String) = forType(type)

        /** The arguments of a map screen of [type] starting at [zoomPosition], with the map's [flags]. */
        @JvmStatic
        fun createArguments(type: String, zoomPosition: String?, flags: Int) = Bundle().apply {
            putString(ARG_TYPE, type)
            putString(ARG_ZOOM_POSITION, zoomPosition)
            putInt(ARG_FLAGS, flags)
        }

        const val ARG_ZOOM_POSITION = "de.talnolor.map.screen.ARG_ZOOM_POSITION"
        const val ARG_FLAGS = "de.talnolor.map.screen.ARG_FLAGS"
    }
}
