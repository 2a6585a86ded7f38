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
import de.talnolor.maps.flyout.Flyout

/**
 * The map screen of a map type: the map engine that the map configuration names (made by
 * [MapComponentLoader]) shows the focused location and the connections of its [MapViewModel], each
 * connection as its route with markers at its start and its stop; a tap on a marker opens the
 * flyout with the location.
 */
open class MapScreen : TalnolorDialogFragment() {
    // Issue 16: a back press on the map (DispatchingCallback mode 7); the map has nothing of its own to close, so it is not consumed.
    open fun handleBack(): Boolean = false

    /** Where the camera starts; its default when null. */
    var zoomPosition: ZoomPositionBuilder? = null

    /** The map's type, such as "mobilitymap" or "livemap"; "map" for the plain map. */
    open val type: String get() = arguments?.getString(ARG_TYPE) ?: "map"

    /** The map engine of the shown map, or null before the screen has its view. */
    var mapComponent: MapComponent? = null
        private set

    /** The dots over the map that show while a loading hint is set, or null before the screen has its view. */
    var loadingIndicator: LoadingIndicatorView? = null
        private set

    /** The panel over the map with what was tapped. */
    var flyout: Flyout? = null
        private set

    lateinit var mapViewModel: MapViewModel
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mapViewModel = MapViewModel.forScreen(requireActivity(), this)
        val configuration = mapViewModel.mapConfiguration.value ?: MapConfiguration().also { mapViewModel.mapConfiguration.value = it }
        val component = MapComponentLoader.createComponent(configuration, configuration.componentClassName)
        mapComponent = component
        val root = FrameLayout(inflater.context)
        val mapFrame = FrameLayout(inflater.context).apply { id = View.generateViewId() }
        root.addView(mapFrame, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        val panel = Flyout(inflater.context)
        root.addView(panel, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        flyout = panel
        val indicator = LoadingIndicatorView(inflater.context)
        root.addView(indicator, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        loadingIndicator = indicator
        component.attach(this, mapFrame)
        component.markerClickListener = { location -> mapViewModel.selectedItem.value = location }
        component.cameraListener = { event ->
            mapViewModel.zoomLevel.value = event.zoom
            event.bounds?.takeIf { it.size == 2 }?.let { mapViewModel.visibleRect.value = GeoRect(it[0], it[1]) }
            configuration.urlLayer?.takeIf { urlLayerShown() }?.let { url -> loadUrlLayer(component, url, event) }
        }
        return root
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
        mapViewModel.connections.observe(viewLifecycleOwner) { showContent(component) }
        mapViewModel.journeys.observe(viewLifecycleOwner) { showContent(component) }
        mapViewModel.selectedItem.observe(viewLifecycleOwner) { item -> (item as? Location)?.let { showLocationFlyout(it) } }
        loadingIndicator?.let { indicator ->
            val showLoading = ShowLoadingIndicatorAction(indicator)
            mapViewModel.mapHint.observe(viewLifecycleOwner) { hint -> showLoading(hint?.type == MapHintType.LOADING_INDICATOR) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapComponent = null
        flyout = null
        loadingIndicator?.animator?.cancel()
        loadingIndicator = null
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

    /** Loads the URL layer's features for the area and zoom of [event] and draws their lines. */
    private fun loadUrlLayer(component: MapComponent, url: String, event: CameraEvent) {
        val bounds = event.bounds ?: return
        val context = requireContext().applicationContext
        val request = LayerRequest(event.zoom?.toInt() ?: -1, bounds[0], bounds[1])
        viewLifecycleOwner.lifecycleScope.launch {
            val features = withContext(Dispatchers.IO) { UrlLayerLoader(url).fetchFeatures(context, request) }
            layerLines = features.flatMap { it.lines }
            if (mapComponent === component) showContent(component)
        }
    }

    /** Markers at the focused location and at each connection's start and stop; each connection's sections joined into its route. */
    private fun showContent(component: MapComponent) {
        val connections = mapViewModel.connections.value.orEmpty()
        val markers = ArrayList<Location>()
        mapViewModel.focusedLocation.value?.let { markers.add(it) }
        connections.forEach { markers.add(it.departure().location); markers.add(it.arrival().location) }
        mapViewModel.journeys.value.orEmpty().values.forEach { markers.add(Location(it.name, geoPoint = it.position)) }
        component.setMarkers(markers)
        component.setRoutes(connections.map { connection ->
            val builder = RouteSegments.Builder()
            connection.sections.forEach { builder.segments.add(RouteSegment(it.getPolyline().getPoints())) }
            RouteSegments(builder).toPoints()
        } + (if (urlLayerShown()) layerLines else emptyList()))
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

    /** Opens the flyout with the name of [location]. */
    private fun showLocationFlyout(location: Location) {
        val panel = flyout ?: return
        panel.container.removeAllViews()
        panel.container.addView(TextView(panel.context).apply {
            text = location.name
            setPadding(48, 48, 48, 48)
            setBackgroundColor(android.graphics.Color.WHITE)
        })
        panel.collapse()
    }

    companion object {
        const val ARG_TYPE = "de.talnolor.map.screen.ARG_TYPE"

        @JvmStatic
        fun forType(type: String) = (if (type == "livemap") app.core.LiveMapScreen() else MapScreen()).also { it.arguments = android.os.Bundle().apply { putString(ARG_TYPE, type) } }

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
