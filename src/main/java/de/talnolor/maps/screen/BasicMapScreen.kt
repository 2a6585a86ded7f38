/*
 * Runs a map screen that hosts one map component together with header, footer and content views, a
 * bottom flyout, and a list view that can replace the map. The constructor builds the shared map
 * configuration, picks the map component and creates the managers; onCreateView inflates the
 * layout once, fills its stubs and shows either the list or the map fragment. Map events reach
 * MapEventListener, which updates the selection in locationManager, opens flyout content and
 * forwards events to mapListeners, while the show methods add overlays whose MapCallbackForwarder
 * zooms to them once loaded. onResume starts hint worker threads and network monitoring and
 * onPause stops them; each lifecycle step is also passed to mapDataListeners. The view must exist
 * before onResume or connectionStateListener runs, because both read loadingIndicator.
 */
package de.talnolor.maps.screen

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.Keep
import androidx.annotation.MainThread
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.map

import app.core.app.Config
import app.core.app.ScreenHost
import app.core.app.ScreenNavigation
import app.core.app.config.EventGroupConfigProvider
import app.core.context.ScreenContext
import app.core.context.ScreenType
import app.core.data.Connection
import app.core.data.ConnectionSection
import app.core.data.Journey
import app.core.data.JourneySection
import app.core.data.NearbyEntry
import app.core.data.NearbyResult
import app.core.geo.maps.area.MapAreaUtils
import app.core.hint.MapHintViews
import app.core.json.JsonConverter
import app.core.launch.module.ModuleLauncher
import app.core.location.GeoPosition
import app.core.location.LocationService
import app.core.location.geocoding.GeocoderCallback
import app.core.location.geocoding.ReverseGeocoder
import app.core.maps.MapComponentFactory
import app.core.maps.MapDataCallback
import app.core.maps.MapLayer
import app.core.maps.MapMarker
import app.core.maps.MapScreenListener
import app.core.maps.MarkerStyle
import app.core.maps.component.MapComponent
import app.core.maps.component.MapZoomParams
import app.core.maps.data.ConnectionMapData
import app.core.maps.data.DefaultMapConfiguration
import app.core.maps.data.JourneyMapData
import app.core.maps.data.LocationMapData
import app.core.maps.data.MapConfiguration
import app.core.maps.data.MapData
import app.core.maps.data.MapHintItem
import app.core.maps.data.MapHintQueueWorker
import app.core.maps.data.MapHintTask
import app.core.maps.data.MapHintTaskWorker
import app.core.maps.data.MapHintWorker
import app.core.maps.data.MapItemGroup
import app.core.maps.data.MapSettingsContext
import app.core.maps.data.MapViewState
import app.core.maps.data.MarkerMapData
import app.core.maps.data.OfflineMapPaths
import app.core.maps.data.OfflinePathsType
import app.core.maps.data.PointMapData
import app.core.maps.data.TakeMeThereMapData
import app.core.maps.event.CameraEvent
import app.core.maps.event.LocationEvent
import app.core.maps.event.MapClickEvent
import app.core.maps.event.MapLifecycleEvent
import app.core.maps.event.MapTouchEvent
import app.core.maps.floor.FloorChooserModel
import app.core.maps.flyout.FlyoutContent
import app.core.maps.flyout.InfoWindowFlyoutContent
import app.core.maps.flyout.ListFlyoutContent
import app.core.maps.flyout.LocationFlyoutContent
import app.core.maps.flyout.NearbyFlyoutContent
import app.core.maps.flyout.SectionFlyoutContent
import app.core.maps.hint.LoadingIndicatorHintView
import app.core.maps.listener.MapLifecycleListener
import app.core.maps.listener.MapListener
import app.core.maps.manager.LiveMapController
import app.core.maps.manager.MapHintManager
import app.core.maps.manager.MapLocationManager
import app.core.maps.manager.MapModeManager
import app.core.maps.manager.NearbyManager
import app.core.maps.manager.TakeMeThereManager
import app.core.maps.manager.TakeMeThereObserver
import app.core.maps.marker.LocationMarker
import app.core.maps.ui.LocationClickAction
import app.core.maps.ui.MapListFragment
import app.core.maps.ui.MapSettingsTabbedScreen
import app.core.platform.Platform
import app.core.platform.PlatformProvider
import app.core.positioning.provider.LocationRequester
import app.core.screen.BaseScreen
import core.base.screen.Screen
import app.core.screen.ScreenAction
import app.core.search.result.LocationResultCallback
import app.core.storage.StorageProvider
import app.core.ui.PaddingApplier
import app.core.ui.search.LocationSearchScreen
import app.core.util.AppUtils
import app.core.util.GeoUtils
import app.core.util.GraphicUtils
import app.core.util.ListenerList
import app.core.util.LocationIconFactory
import app.core.util.NetworkMonitor
import app.core.util.ViewUtils

import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes.FlyoutType
import de.talnolor.data.TalnolorDataTypes.MapHintType
import de.talnolor.data.Location
import de.talnolor.data.request.events.EventGroup
import de.talnolor.data.request.events.EventGroupConfiguration
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.data.takemethere.TakeMeThereStore
import de.talnolor.maps.floorchooser.FloorChooserView
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.manager.IndoorMapLevelManager
import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.view.BasicMapContent
import de.talnolor.maps.view.BasicMapFooterView
import de.talnolor.maps.view.BasicMapHeaderView
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.maps.view.LiveMapButton
import de.talnolor.maps.view.MobilityMapShortcutView
import de.talnolor.tracking.Webbug
import de.talnolor.utils.LocationUtils

import java.util.HashMap
import java.util.LinkedList
import java.util.Vector
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue

open class BasicMapScreen : BaseScreen {

    /**
     * Root of the inflated layout, created on the first onCreateView and reused by later calls;
     * while it is null, setMapPadding only records the padding.
     */
    var mapContainer: ViewGroup? = null
    /**
     * Set only in onCreateView and only for non-preview configurations; while it is null,
     * showFlyoutContent stores its content in pendingFlyoutContent instead of showing it.
     */
    var flyout: Flyout? = null
    /**
     * Created in the constructor and never set back to null, so members use it with !!.
     */
    var mapView: MapComponent? = null
    var shortcutView: MobilityMapShortcutView? = null
    /**
     * Assigned in onCreateView; onResume, onPause and connectionStateListener read it and throw if
     * it is used before the view is created.
     */
    lateinit var loadingIndicator: ViewGroup
    /**
     * The callback and its two arguments are handed to each flyout content before it is shown, and
     * to the current content when setResultCallback changes them.
     */
    var resultCallback: LocationResultCallback? = null
    var resultArg1: Int = 0
    var resultArg2: Int = 0
    /**
     * Found in onCreateView; the listener and description are stored so that preview mode
     * requested before the view exists can be applied to it there.
     */
    var previewClickReceiver: View? = null
    var previewClickListener: View.OnClickListener? = null
    var previewDescription: String? = null
    /**
     * List fragment created lazily by ViewModeSwitcher.showList and cleared by showMap; zoom also
     * hands its points to this fragment while it exists.
     */
    var legacyMapData: MapListFragment? = null
    /**
     * Last requested padding, kept so onCreateView can apply padding that was asked for before the
     * container existed.
     */
    var paddingLeft: Int = 0
    var paddingTop: Int = 0
    var paddingRight: Int = 0
    var paddingBottom: Int = 0
    @Deprecated("")
    var nearbyFlyoutContent: NearbyResult? = null
    /**
     * Mode passed to each InfoWindowFlyoutContent.
     */
    var infoWindowMode = 0
    var previewMode = false

    var locationManager: MapLocationManager? = null
    lateinit var nearbyManager: NearbyManager
    lateinit var viewModeSwitcher: ViewModeSwitcher
    /**
     * When false, onResume and onPause do not touch NetworkMonitor, so no offline message is ever
     * shown.
     */
    var offlineIndicatorEnabled = MainConfig.instance.properties.getBoolean("MAP_OFFLINE_INDICATOR", true)
    /**
     * When false, setMapPadding ignores every call, including the stored values.
     */
    var paddingEnabled = true
    /**
     * onResume enables the component's info window only when this is false.
     */
    var useMapFlyout = Config.current.properties.getBoolean("USE_MAP_FLYOUT", false)
    /**
     * Set when padding arrives before the container exists; onCreateView applies the stored
     * padding and clears the flag.
     */
    var pendingPadding = false
    /**
     * Receives each lifecycle event through dispatchLifecycleEvent.
     */
    lateinit var mapDataListeners: ListenerList<MapLifecycleListener>
    /**
     * Groups shown in the settings screens; updateSettingsAction counts their items to decide
     * whether settings are offered.
     */
    lateinit var itemGroups: MutableList<MapItemGroup>

    // Shows or removes the offline notification when the connection state changes
    var connectionStateListener: (Boolean) -> Unit = { connected ->
        AppUtils.runOnUiThread(Runnable {
            // The offline message is found by its tag, so at most one is ever added while the
            // indicator keeps it.
            val offlineView = loadingIndicator.findViewWithTag<View>("offline_message")
            // Back online: the message and the background-task and loading hints are removed.
            if (connected) {
                if (offlineView != null) {
                    loadingIndicator.removeView(offlineView)
                }
                MapHintViews.remove(loadingIndicator, MapHintType.BACKGROUND_TASK)
                MapHintViews.remove(loadingIndicator, MapHintType.LOADING_INDICATOR)
            } else if (offlineView == null) {
                val ctx = requireContext()
                val group = loadingIndicator
                val notification = LayoutInflater.from(ctx)
                        .inflate(de.talnolor.android.R.layout.haf_view_map_notification, group, false) as TextView
                // This tag is what the lookup above matches on the next change.
                notification.tag = "offline_message"
                notification.setText(de.talnolor.common.R.string.haf_map_notification_offline)
                MapHintViews.remove(loadingIndicator, MapHintType.BACKGROUND_TASK)
                MapHintViews.remove(loadingIndicator, MapHintType.LOADING_INDICATOR)
                // Announced as well as added, so accessibility users hear the offline state.
                loadingIndicator.announceForAccessibility(notification.text)
                loadingIndicator.addView(notification)
            }
        })
    }

    // UI
    var mapContent: BasicMapContent? = null
    /**
     * Swapped into its stub by onCreateView and hidden by setPreviewMode.
     */
    var headerView: BasicMapHeaderView? = null
    var footerView: BasicMapFooterView? = null
    /**
     * Screen that handleBack and the back handler navigate to.
     */
    var parentScreen: BaseScreen? = null
    /**
     * Chooses EXPANDED over COLLAPSED as the state in which showFlyoutContent opens the flyout.
     */
    var expandedByDefault = false
    /**
     * Shared with every other screen built with the same configuration key, through
     * DefaultMapConfiguration.instances.
     */
    lateinit var mapConfig: MapConfiguration
    lateinit var mapViewState: MapViewState

    // Manager
    lateinit var hintManager: MapHintManager
    lateinit var takeMeThereManager: TakeMeThereManager
    var mapModeManager: MapModeManager? = null
    var liveMapController: LiveMapController? = null
    lateinit var screenListener: MapScreenListener
    /**
     * Floor chooser, its model and the indoor level manager are created only for non-preview keys
     * and stay null otherwise.
     */
    var floorChooser: FloorChooserView? = null
    var floorLevels: FloorChooserModel? = null
    var indoorLevelManager: IndoorMapLevelManager? = null

    // Menu
    var settingsAction: ScreenAction? = null
    var locationAction: ScreenAction? = null

    lateinit var mapListeners: ListenerList<MapListener>

    /**
     * Content requested before the flyout existed; onCreateView shows it in preference to the
     * nearby content.
     */
    var pendingFlyoutContent: FlyoutContent? = null
    /**
     * Default flyout content: showFlyoutContent falls back to it for null content, and handleBack
     * treats it as nothing to close.
     */
    var nearbyFlyoutContent2: FlyoutContent? = null

    /**
     * Delegates with no custom views, so the main constructor creates a DefaultMapContent.
     */
    constructor(configKey: String?, host: ScreenHost, backScreen: BaseScreen?)
            : this(configKey, host, backScreen, null, null, null)

    /**
     * Builds everything that does not need the view: menu actions, offline path mappings,
     * configuration, map component and managers, in that order, because the managers take the
     * component and configuration as arguments.
     */
    constructor(configKey: String?, host: ScreenHost, backScreen: BaseScreen?,
                mapContent: BasicMapContent?, headerView: BasicMapHeaderView?,
                footerView: BasicMapFooterView?)
            : super(host) {
        this.mapContent = mapContent
        this.headerView = headerView
        this.footerView = footerView
        parentScreen = backScreen
        // A null key falls back to "default", so all screens built without a key share one
        // configuration.
        val key = configKey ?: "default"
        // Back presses go to handleBack, which always consumes them.
        backHandler = Runnable { handleBack() }

        // Build Menu
        initActions()
        // Settings action at order 0; updateSettingsAction later decides whether it is visible.
        settingsAction = addAction(de.talnolor.common.R.string.haf_action_settings,
                de.talnolor.android.R.drawable.haf_action_settings, 0) { showMapSettings() }

        // Load offline path mappings
        val offlineMapPathMapping = OfflineMapPaths.getInstance()
        // Any failure while reading or parsing leaves the mappings as they were, so a bad stored
        // value cannot stop the screen from being built.
        try {
            val settings = StorageProvider.open("offlinesettings")
            if (settings.contains("offlinepaths")) {
                val mappings = settings.get("offlinepaths")
                // An empty stored string leaves the current paths unchanged.
                if (!TextUtils.isEmpty(mappings)) {
                    val type = OfflinePathsType(offlineMapPathMapping).type
                    offlineMapPathMapping.paths = JsonConverter().fromJson<Any>(mappings, type) as MutableMap<String, String>?
                }
            }
        } catch (ex: Exception) {
            // ignore
        }

        // Build Fields
        mapListeners = ListenerList()
        mapDataListeners = ListenerList()
        itemGroups = LinkedList<MapItemGroup>()

        // Without a supplied content view a DefaultMapContent is used, so mapContent is non-null
        // after this point.
        if (this.mapContent == null) {
            this.mapContent = DefaultMapContent(context)
        }
        val ctx = context
        // The first screen with a key creates its configuration; later screens with the same key
        // get that same instance, so changes made through one screen are seen by the others.
        var config: MapConfiguration? = DefaultMapConfiguration.instances.get(key)
        if (config == null) {
            config = DefaultMapConfiguration(ctx, key)
        }
        DefaultMapConfiguration.instances.put(key, config)
        mapConfig = config
        mapViewState = MapViewState(config)
        // Read once here; later changes to the configuration do not update this flag.
        expandedByDefault = mapConfig.isFlyoutExpandedByDefault()

        // Search action at order 5, offered only when the configuration enables location search.
        if (mapConfig.isLocationSearchEnabled) {
            // Search action
            addAction(de.talnolor.common.R.string.haf_action_location_search,
                    de.talnolor.android.R.drawable.haf_action_search, 5) { showLocationSearch() }
        }
        // Position action at order 10: it looks up the map center with toggleMarker set, so a
        // first tap pins a marker there and the next tap removes it.
        if (mapConfig.isMarkPositionEnabled()) {
            // Position action
            locationAction = addAction(de.talnolor.common.R.string.haf_action_mark_position,
                    de.talnolor.android.R.drawable.haf_action_location, 10) {
                LocationLookupThread(mapView!!.center, true).start()
            }
        }

        // Creates the shared factory on first use.
        if (MapComponentFactory.instance == null) {
            MapComponentFactory.instance = MapComponentFactory()
        }
        val factory = MapComponentFactory.instance
        val componentContext = context
        val componentConfig = mapConfig
        val component: MapComponent
        // Huawei platforms get the component class named in the first branch; elsewhere the
        // factory's provider picks it, with ordinal 1 choosing that same class and any other
        // ordinal choosing the other one.
        if (PlatformProvider.current.getPlatform() == Platform.HUAWEI) {
            component = factory.create("de.talnolor.haconmap.component.HaconMapComponent", componentContext, componentConfig)
        } else if (factory.mapProvider.ordinal != 1) {
            component = factory.create("de.talnolor.googlemap.component.GoogleMapComponent", componentContext, componentConfig)
        } else {
            component = factory.create("de.talnolor.haconmap.component.HaconMapComponent", componentContext, componentConfig)
        }
        mapView = component
        // All component events arrive through MapEventListener, which forwards them to
        // mapListeners.
        component.setMapCallback(MapEventListener())

        viewModeSwitcher = ViewModeSwitcher()

        mapModeManager = MapModeManager(context, this, component, viewModeSwitcher)
        screenListener = MapScreenListener(context, this)

        // create manager
        val content = this.mapContent
        // The live map button is looked up inside the content view.
        val liveMapButton: LiveMapButton? = if (content != null) content.findViewById(de.talnolor.common.R.id.button_map_live_map) else null
        liveMapController = LiveMapController(this, host, component, liveMapButton)
        locationManager = MapLocationManager(context, component)

        nearbyManager = NearbyManager(context, mapConfig, this, mapViewState)

        // The preview configuration gets no floor chooser or indoor level manager.
        if ("preview" != key) {
            // setup floor chooser
            floorChooser = this.mapContent!!.findViewById(de.talnolor.common.R.id.view_map_floor_chooser)
            val levels = FloorChooserModel()
            floorLevels = levels
            floorChooser!!.setup(levels, this)
            indoorLevelManager = IndoorMapLevelManager(this, nearbyManager, this)
        }

        // Takes this screen, which it later uses to observe stored items in onCreateView.
        takeMeThereManager = TakeMeThereManager(mapConfig, this)
        hintManager = MapHintManager(context)
    }

    /**
     * Records a screen view only for three known configuration keys; other keys record nothing
     * here.
     */
    override fun onShow() {
        super.onShow()
        when (mapConfig.key) {
            "mobilitymap" -> Webbug.trackScreen(requireActivity(), "mobilitymap-main")
            "trafficnews" -> Webbug.trackScreen(requireActivity(), "trafficnews-main")
            "livemap" -> Webbug.trackScreen(requireActivity(), "livemap-main")
        }
    }

    @MainThread
    fun closeFlyout() {
        flyout?.close()
    }

    /**
     * The current screen of the navigation, used as the return target of the settings and search
     * screens.
     */
    fun getRootScreen(): BaseScreen {
        return getNavigation().getCurrentScreen(true)
    }

    fun getZoomLevel(): Float {
        return mapView!!.zoomLevel
    }

    fun getSelectedLocation(): Location? {
        return locationManager?.selectedLocation
    }

    /**
     * Always consumes the back press. With no flyout, no content, only the default nearby content,
     * or a closed flyout, it navigates to parentScreen; otherwise it closes the flyout for state
     * ordinal 1, collapses it for ordinal 3, and does nothing for the other states.
     */
    fun handleBack(): Boolean {
        val currFlyout = flyout
        if (currFlyout == null || currFlyout.content == null || currFlyout.content == nearbyFlyoutContent2 || currFlyout.state == Flyout.State.CLOSED) {
            getNavigation().showScreen(parentScreen, null, 9)
        } else {
            when (currFlyout.state.ordinal) {
                1 -> currFlyout.close()
                3 -> currFlyout.collapse()
            }
        }
        return true
    }

    open fun isMapScreen(): Boolean {
        return true
    }

    /**
     * False while no map mode is set; true only for a mode flagged as the list mode.
     */
    fun isListMode(): Boolean {
        val currMode = mapViewState.mapMode
        return currMode != null && currMode.getSystemModeList()
    }

    fun launchModule() {
        ModuleLauncher(host).show(getNavigation())
    }

    /**
     * Uses zoom 0 when there is no map; configurations with untabbed settings get the untabbed
     * screen, all others the tabbed one, both over the same item groups.
     */
    fun showMapSettings() {
        Webbug.trackEvent("mobilitymap-options-pressed")
        val map = mapView
        val zoom = if (map != null) map.zoomLevel else 0f
        val settingsContext = MapSettingsContext(zoom)
        val nextScreen: Screen
        if (mapConfig.useUntabbedSettings()) {
            nextScreen = MapSettingsUntabbedScreen(getRootScreen(),
                    itemGroups, settingsContext)
        } else {
            nextScreen = MapSettingsTabbedScreen(getNavigation(),
                    getRootScreen(), itemGroups, settingsContext)
        }
        getNavigation().showScreen(nextScreen, null, 7)
    }

    /**
     * Needs a live map configuration whose button flag is set; then the button is hidden only when
     * access is restricted, not available, the map is inside the area and the mode is not forced,
     * and shown in every other case.
     */
    fun isLiveMapButtonVisible(): Boolean {
        val lmController = liveMapController!!
        val pRes = lmController.screen.mapConfig
        return pRes != null
                && pRes.getLiveMapConfig() != null
                && pRes.getLiveMapConfig().getLivemapButton()
                && (!lmController.availability.isRestricted() || lmController.availability.isAvailable()
                || !lmController.availability.isInArea() || lmController.availability.isForced())
    }

    /**
     * Start Location search from the actionbar
     */
    fun showLocationSearch() {
        // The search result comes back to a LocationSearchCallback bound to this screen's
        // navigation.
        val locationSearchBuilder = LocationSearchScreen.Builder(requireContext(), getRootScreen(), LocationSearchCallback(getNavigation()))
        // This request code must equal the one LocationSearchCallback.onLocationResult checks;
        // results with any other code are ignored.
        locationSearchBuilder.params.requestCode = 290882
        val locationSearchScreen = locationSearchBuilder.build()
        getNavigation().showScreen(locationSearchScreen, null, 7)
    }

    /**
     * Switches to the first map mode that is not the list mode
     */
    fun selectFirstMapMode() {
        // Modes are tried in configuration order; when every mode is the list mode nothing
        // changes.
        for (m in mapConfig.getMapModes()) {
            if (!m.getSystemModeList()) {
                mapModeManager!!.setMode(m)
                break
            }
        }
    }

    /**
     * Does nothing before the settings action exists.
     */
    fun updateSettingsAction() {
        val action = settingsAction ?: return
        if (mapConfig.isSettingsEnabled()) {
            // Groups whose item list is null count as zero; for groups holding 2, null and 0 items
            // the count is 2, so the action is shown.
            val count = itemGroups.sumBy { group -> if (group.getItems() != null) group.getItems().size else 0 }
            action.setVisible(count > 0)
        } else {
            action.setVisible(false)
        }
    }

    /**
     * Zooms only when applyDefaultArea found an area; with neither a configured box nor the four
     * coordinate properties the map stays where it is.
     */
    fun zoomToDefaultArea() {
        val md = MapZoomParams()
        applyDefaultArea(md)
        if (md.points != null) {
            zoom(md)
        }
    }

    /**
     * Unlike zoomToDefaultArea this calls zoom even without an area, where zoom returns at once
     * because there are no points.
     */
    fun resetZoom() {
        val md = MapZoomParams()
        md.resetZoom = true
        applyDefaultArea(md)
        zoom(md)
    }

    fun bringToFront() {
        if (mapView != null) {
            mapView!!.bringToFront()
        }
    }

    /**
     * Zooms the Map to the given data
     */
    fun zoom(data: MapZoomParams) {
        // Null or empty point arrays are ignored.
        if (data.points == null || data.points.size <= 0) {
            return
        }
        // Several points are always zoomed to; a single point is zoomed to only inside the
        // restriction box, and outside it the user gets a notification instead.
        if (data.points.size > 1 || MapAreaUtils.isInside(data.points[0], mapConfig.getRestrictionBox())) {
            // The zoom runs later on the main thread, so this method can be called from any
            // thread.
            Handler(Looper.getMainLooper()).post {
                // The stored zoom level drops the fraction, so 14.5 is stored as 14.
                mapViewState.zoomLevel = data.zoomLevel.toInt()
                mapView!!.zoom(data)

                legacyMapData?.also { legacyMapData ->
                    val coordinate = data.points
                    if (coordinate != null) {
                        // The list fragment gets a single point, or else a bounding box over all
                        // points, and applies it at once only while it is resumed.
                        if (!data.isAreaZoom() && coordinate.size == 1) {
                            legacyMapData.zoomPoint = coordinate[0]
                        } else {
                            legacyMapData.zoomPoint = null
                            legacyMapData.zoomBounds = GeoUtils.getBoundingBox(coordinate)
                        }
                        if (legacyMapData.isResumed) {
                            legacyMapData.applyZoom()
                        }
                    }
                }
            }
        } else if (data.points.size == 1) {
            showNotification(de.talnolor.common.R.string.haf_map_notification_position_outside)
        }
    }

    /**
     * The overlay is loaded before it is added; its callback zooms to it once the data has loaded.
     */
    fun addTakeMeThereItems(items: List<TakeMeThereItem>): MapData {
        val overlay = TakeMeThereMapData(context, items, MapCallbackForwarder(null))
        overlay.load()
        mapView!!.addMapData(overlay)
        return overlay
    }

    /**
     * Starts the controller only when it has not started yet and the screen is active.
     */
    fun setLiveMapEnabled(enabled: Boolean) {
        val controller = liveMapController
        if (controller != null) {
            controller.enabled = enabled
            controller.listener?.onChanged()
            if (!controller.started && controller.screen.isActive) {
                controller.start()
            }
        }
    }

    /**
     * Clears the map component when the screen object is finalized.
     */
    @Throws(Throwable::class)
    fun finalize() {
        mapView?.clear()
    }

    fun showNotification(resId: Int) {
        hintManager.showHint(MapHintType.NOTIFICATION, resId)
    }

    /**
     * Only on tablets: the flyout width is reset to the flyout dimension for the new configuration
     * and also used as its maximum width.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        configuration = newConfig
        val group: ViewGroup? = flyout
        if (group != null && AppUtils.isTablet) {
            val layoutParams = group.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = requireContext().applicationContext
                    .resources.getDimensionPixelSize(de.talnolor.common.R.dimen.haf_width_mapflyout)
            layoutParams.matchConstraintMaxWidth = layoutParams.width
            flyout!!.requestLayout()
        }
    }

    /**
     * Removing the screen listener before adding it keeps repeated view creation from registering
     * it twice.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        screenListeners.remove(screenListener)
        screenListeners.add(screenListener)
        val existingContainer = mapContainer
        // The layout is inflated on the first call only; later calls reuse the container and
        // detach it from its old parent, since a view can be added to only one parent.
        if (existingContainer == null) {
            // Preview key, expanding screen and all other screens each get their own layout.
            val layoutId = if ("preview" == mapConfig.key)
                de.talnolor.android.R.layout.haf_screen_map_preview
            // An expanding map's frame is the layout that expands and collapses it.
            else if (this is ExpandingMapScreen) de.talnolor.android.R.layout.haf_screen_map_expanding
            else de.talnolor.android.R.layout.haf_screen_map
            val root = inflater.inflate(layoutId, container, false) as ViewGroup
            mapContainer = root
            // Header, footer and content replace their stubs, and each is set up only after it is
            // in the layout.
            replaceStub(root.findViewById(de.talnolor.common.R.id.stub_map_header), headerView,
                    requireContext().getString(de.talnolor.common.R.string.haf_layouttag_map_header))
            headerView?.setup(this)
            replaceStub(root.findViewById(de.talnolor.common.R.id.stub_map_footer), footerView,
                    requireContext().getString(de.talnolor.common.R.string.haf_layouttag_map_footer))
            footerView?.setup(this)
            replaceStub(root.findViewById(de.talnolor.common.R.id.stub_map_content), mapContent,
                    requireContext().getString(de.talnolor.common.R.string.haf_layouttag_map_content))
            val content = mapContent
            if (content != null) {
                content.setup(this, mapModeManager, mapConfig)
                // Gives the inserted content a fixed id.
                mapContent!!.id = de.talnolor.common.R.id.map_content
            }
            // The preview configuration gets neither the nearby content nor a flyout, so flyout
            // stays null.
            if ("preview" != mapConfig.key) {
                if (mapConfig.isNearbyFlyoutEnabled()) {
                    // Picking a nearby location focuses it and opens its flyout.
                    val nearbyContent = NearbyFlyoutContent(requireContext(),
                            mapConfig.getNearbyConfig().getQuickSelectionGroup(), mapViewState) { location ->
                        Webbug.trackEvent("mapflyout-nearby-location-selected")
                        focusLocation(location, true)
                    }
                    // The nearby content listens to nearby results and to map events alike.
                    nearbyManager.listeners.add(nearbyContent.nearbyListener)
                    mapListeners.add(nearbyContent.mapListener)
                    nearbyFlyoutContent2 = nearbyContent
                }
                // Non-preview layouts must contain the flyout; the listeners track its content and
                // closing.
                val newFlyout = root.findViewById<Flyout>(de.talnolor.android.R.id.view_map_flyout2)
                flyout = newFlyout
                newFlyout.listeners.add(FlyoutStateListener())
                flyout!!.listeners.add(FlyoutCloseListener())
            }
            // Content requested before the view existed wins over the default nearby content; in
            // preview, with no flyout, showFlyoutContent just keeps it pending.
            val pending = pendingFlyoutContent
            if (pending != null) {
                showFlyoutContent(pending, true)
            } else {
                showFlyoutContent(nearbyFlyoutContent2, true)
            }
            // Assigned only on the first call, since later calls skip this branch.
            loadingIndicator = root.findViewById(de.talnolor.common.R.id.view_map_loading_indicator)
            val shortcuts = root.findViewById<MobilityMapShortcutView>(de.talnolor.common.R.id.view_map_fastselector)
            shortcutView = shortcuts
            shortcuts?.setManager(nearbyManager)
            previewClickReceiver = root.findViewById(de.talnolor.common.R.id.view_map_preview_mode_click_receiver)
            // Applies preview mode requested before the view existed now that its views can be
            // found.
            if (previewMode) {
                setPreviewMode(previewClickListener, previewDescription)
            }
        } else if (existingContainer.parent != null) {
            (existingContainer.parent as ViewGroup).removeView(existingContainer)
        }
        // Done on every call, including when the container is reused.
        flyout?.registerHost(this)
        // Shows the list or the map fragment to match the current map mode.
        if (isListMode()) {
            viewModeSwitcher.showList()
        } else {
            viewModeSwitcher.showMap()
        }
        // Applies padding that arrived before the container existed; the flag is cleared in either
        // case.
        if (pendingPadding) {
            setMapPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        }
        pendingPadding = false
        if (mapContent != null) {
            mapModeManager!!.setActive(true)
        }
        val takeMeThere = takeMeThereManager
        // The observer is bound to the view lifecycle, so it stops with the view and is added
        // again on the next view creation.
        if (takeMeThere.config.isTakeMeThereEnabled()) {
            TakeMeThereStore.getInstance().getAllLive()
                    .observe(takeMeThere.screen.viewLifecycleOwner, TakeMeThereObserver(takeMeThere))
        }
        return mapContainer
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners get the destroy event after the base class has handled it.
        dispatchLifecycleEvent(MapLifecycleEvent.Type.ONDESTROY)
        screenListeners.remove(screenListener)
    }

    /**
     * Removes the fragment currently shown, the list fragment in list mode and the component's
     * fragment otherwise. State loss is allowed because this can run after the state was saved,
     * and pending transactions are run at once so the fragment is gone before the container is
     * detached for reuse.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mapModeManager!!.setActive(false)
        val fragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.remove(if (isListMode()) legacyMapData!! else mapView!!.mapFragment)
        transaction.commitAllowingStateLoss()
        fragmentManager.executePendingTransactions()
        val root = mapContainer!!
        if (root.parent != null) {
            (root.parent as ViewGroup).removeView(root)
        }
    }

    override fun onDetach() {
        super.onDetach()
        dispatchLifecycleEvent(MapLifecycleEvent.Type.DETACH)
    }

    override fun onPause() {
        super.onPause()
        dispatchLifecycleEvent(MapLifecycleEvent.Type.PAUSE)
        // The network callback is unregistered only when the last listener is gone, matching
        // onResume, which registers it for the first one.
        if (offlineIndicatorEnabled) {
            NetworkMonitor.listeners.remove(connectionStateListener)
            if (NetworkMonitor.listeners.isEmpty()) {
                NetworkMonitor.connectivityManager?.unregisterNetworkCallback(NetworkMonitor.networkCallback)
            }
        }
        val hints = hintManager
        // Each worker is sent its stop marker and interrupted if still alive, and its hint view is
        // detached; the queues in the manager are kept, so items posted while paused wait for the
        // new workers that onResume creates.
        for (worker in hints.workers) {
            worker.queue.add(worker.stopMarker)
            if (!worker.thread.isInterrupted && worker.thread.isAlive) {
                worker.thread.interrupt()
            }
            val hintView = worker.view
            hintView.parent?.removeView(hintView.content)
            hintView.parent = null
            hintView.content = null
        }
        // Emptied so onResume starts a fresh set of workers.
        hints.workers.clear()
        hints.loadingIndicator = null
    }

    override fun onResume() {
        super.onResume()
        dispatchLifecycleEvent(MapLifecycleEvent.Type.RESUME)
        val hints = hintManager
        val group = loadingIndicator
        // With a single loading indicator, any old indicator is detached and a new one is built on
        // the current loading indicator group.
        if (MainConfig.instance.properties.getBoolean("MAP_SINGLE_LOADING_INDICATOR", true)) {
            val indicator = hints.loadingIndicator
            if (indicator != null) {
                indicator.parent?.removeView(indicator.content)
                indicator.parent = null
                indicator.content = null
            }
            hints.loadingIndicator = LoadingIndicatorHintView(group.context, group)
        }
        // Hint type ordinal 0 gets a task worker and ordinals 1 and 2 get message workers; any
        // other type throws, so adding a hint type needs a matching branch here.
        for (type in MapHintType.values()) {
            val ordinal = type.ordinal
            val worker: MapHintWorker
            if (ordinal != 0) {
                if (ordinal != 1 && ordinal != 2) {
                    throw IllegalArgumentException("MapHintType $type is not supported")
                }
                // The queue for a type is reused across pauses, so messages posted while paused
                // are taken by the new worker.
                val queue: BlockingQueue<MapHintItem> = if (hints.messageQueues.containsKey(type)) {
                    hints.messageQueues[type]!!
                } else {
                    LinkedBlockingQueue()
                }
                hints.messageQueues[type] = queue
                worker = MapHintQueueWorker(type, queue, hints.createHintView(type, group))
            } else {
                val queue: BlockingQueue<MapHintTask> = if (hints.taskQueues.containsKey(type)) {
                    hints.taskQueues[type]!!
                } else {
                    LinkedBlockingQueue()
                }
                hints.taskQueues[type] = queue
                worker = MapHintTaskWorker(hints.context, type, queue, hints.createHintView(type, group))
            }
            hints.workers.add(worker)
            // Each worker runs on its own thread until onPause queues its stop marker.
            worker.thread.start()
        }
        if (offlineIndicatorEnabled) {
            val ctx = requireContext()
            val listener = connectionStateListener
            NetworkMonitor.listeners.add(listener)
            // The first listener registers the network callback: the default network on Android N
            // and later, any network with internet capability before that.
            if (NetworkMonitor.listeners.size == 1) {
                val manager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                NetworkMonitor.connectivityManager = manager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    manager.registerDefaultNetworkCallback(NetworkMonitor.networkCallback)
                } else {
                    manager.registerNetworkCallback(NetworkRequest.Builder()
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), NetworkMonitor.networkCallback)
                }
            }
            // Reports the current state at once, so the offline message is right without waiting
            // for a network change.
            if (NetworkMonitor.connectivityManager != null) {
                listener.invoke(AppUtils.isNetworkAvailable(ctx))
            }
        }
        mapView!!.setInfoWindowEnabled(!useMapFlyout)
        // Status code 0 counts as an available map; with any other code the shortcuts and content
        // are hidden and the error view is styled.
        val mapAvailable = mapView!!.statusCode == 0
        val shortcuts = shortcutView
        // Shortcuts are shown only when the map is available and the view has shortcuts to offer.
        ViewUtils.setVisible(shortcuts, mapAvailable && shortcuts != null && shortcuts.hasShortcuts, View.GONE)
        ViewUtils.setVisible(mapContent, mapAvailable, View.GONE)
        if (!mapAvailable) {
            // Style the innermost layout of the map container to show the map error
            var view: View? = mapContainer!!.findViewById(de.talnolor.common.R.id.frag_map_container)
            while (view is FrameLayout) {
                view = view.getChildAt(0)
            }
            if (view is LinearLayout) {
                val topMargin = requireContext().resources
                        .getDimensionPixelSize(de.talnolor.style.R.dimen.haf_medium)
                val padding = requireContext().resources
                        .getDimensionPixelSize(de.talnolor.style.R.dimen.haf_medium)
                (view.layoutParams as FrameLayout.LayoutParams).setMargins(0, topMargin, 0, 0)
                view.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                view.setBackgroundColor(ContextCompat.getColor(requireContext(),
                        de.talnolor.style.R.color.haf_background_content))
                view.setPadding(padding, padding, padding, padding)
                view.requestLayout()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dispatchLifecycleEvent(MapLifecycleEvent.Type.START)
        // The content starts after the lifecycle listeners are told.
        mapContent?.onStart()
    }

    override fun onStop() {
        super.onStop()
        dispatchLifecycleEvent(MapLifecycleEvent.Type.STOP)
        mapContent?.onStop()
    }

    /**
     * Removes a map content from the map view.
     */
    fun removeMapData(mapData: MapData) {
        mapView!!.removeMapData(mapData)
        if (indoorLevelManager != null) {
            indoorLevelManager!!.mapData = null
        }
        if (mapView!!.numMapLines == 0) {
            liveMapController!!.setRoute(null, null, null)
        }
        if (mapData is PointMapData) {
            locationManager?.markPoint(null)
        }
    }

    /**
     * Changes only the top padding and keeps the other sides.
     */
    @Keep
    fun setMapPaddingTop(top: Int) {
        setMapPadding(paddingLeft, top, paddingRight, paddingBottom)
    }

    override fun getScreenContext(): ScreenContext? {
        // Only the mobility map key, while the mobility map module is active, has a screen
        // context; every other case returns null.
        if ("mobilitymap" == mapConfig.key && "mobilitymap" == getNavigation().getActiveModule()) {
            return ScreenContext(ScreenType.MOBILITY_MAP)
        }
        return null
    }

    /**
     * A null view leaves the stub in place. Otherwise the view is detached from any previous
     * parent and put at the stub's position with the stub's layout parameters, then tagged.
     */
    fun replaceStub(stub: ViewStub, view: View?, tag: String) {
        if (view != null) {
            if (view.parent != null) {
                (view.parent as ViewGroup).removeView(view)
            }
            val parent = stub.parent as ViewGroup
            val indexOfChild = parent.indexOfChild(stub)
            parent.removeView(stub)
            parent.addView(view, indexOfChild, stub.layoutParams)
            view.tag = tag
        }
    }

    /**
     * Selecting a non-null location also clears the marked point; without a location manager
     * nothing happens.
     */
    fun setSelectedLocation(location: Location?) {
        val manager = locationManager
        if (manager != null) {
            manager.selectLocation(location)
            if (location != null) {
                locationManager!!.markPoint(null)
            }
        }
    }

    /**
     * When the screen becomes visible the current mode is tracked once, then trackMapMode is
     * installed to track later mode changes.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            val currMode = mapModeManager!!.getCurrentMode()

            if (mapModeManager != null && isScreenVisible) {
                // Map, satellite and list flags are checked in that order; any other mode is
                // tracked by its lowercased id unless it is the current overlay.
                if (currMode.getSystemModeMap() != null && currMode.getSystemModeMap()) {
                    Webbug.trackEvent("mobilitymap-displayed",
                            Webbug.Param("type", "native-map"))
                } else if (currMode.getSystemModeSatellite() != null && currMode.getSystemModeSatellite()) {
                    Webbug.trackEvent("mobilitymap-displayed",
                            Webbug.Param("type", "native-satellite"))
                } else if (currMode.getSystemModeList() != null && currMode.getSystemModeList()) {
                    Webbug.trackEvent("mobilitymap-displayed",
                            Webbug.Param("type", "list"))
                } else {
                    val overlay = mapViewState.overlay
                    if (overlay == null || overlay.getId() != currMode.getId()) {
                        Webbug.trackEvent("mobilitymap-displayed",
                                Webbug.Param("type", currMode.getId().lowercase()))
                    }
                }
            }

            mapModeManager!!.modeChangeListener = MapModeManager.OnModeChangedListener(this::trackMapMode)
        }
    }

    /**
     * Adds the layer to the map
     */
    @Synchronized
    fun addLayer(mapEffects: MapLayer) {
        mapView!!.addLayer(mapEffects)
        if (mapContent != null) {
            mapEffects.attach(mapContent!!.getLayerHost())
        }
    }

    /**
     * Asks the component to update the layer; the layer stays on the map and attached to the
     * content.
     */
    @Synchronized
    fun removeEffect(mapEffects: MapLayer) {
        mapView!!.updateLayer(mapEffects)
    }

    /**
     * Removes the layer from the map
     */
    @Synchronized
    fun removeLayer(mapEffects: MapLayer) {
        mapView!!.removeLayer(mapEffects)
        if (mapContent != null) {
            mapEffects.detach(mapContent!!.getLayerHost())
        }
    }

    /**
     * Passes no section, so the loaded data is zoomed to as a whole.
     */
    fun showConnection(connection: Connection): MapData {
        return showConnection(connection, null)
    }

    /**
     * A configured initial box wins; otherwise all four coordinate properties must exist, so their
     * fallback values are never used; without either, points stays null.
     */
    private fun applyDefaultArea(params: MapZoomParams) {
        if (mapConfig.getInitialBoundingBox() != null) {
            val box = mapConfig.getInitialBoundingBox()
            params.points = arrayOf(GeoPoint(box.minLatitude, box.minLongitude),
                    GeoPoint(box.maxLatitude, box.maxLongitude))
            return
        }
        val config = Config.current
        if (config.properties.has("LOCATION_LAT1") && config.properties.has("LOCATION_LAT2")
                && config.properties.has("LOCATION_LON1") && config.properties.has("LOCATION_LON2")) {
            val lat1 = config.properties.getInt("LOCATION_LAT1", Integer.MAX_VALUE)
            val lat2 = config.properties.getInt("LOCATION_LAT2", Integer.MIN_VALUE)
            val lon1 = config.properties.getInt("LOCATION_LON1", Integer.MAX_VALUE)
            val lon2 = config.properties.getInt("LOCATION_LON2", Integer.MIN_VALUE)
            params.points = arrayOf(GeoPoint(lat1, lon1), GeoPoint(lat2, lon2))
        }
    }

    /**
     * The overlay is loaded before it is added; only non-polyline journeys become the live map
     * route.
     */
    fun showJourney(journey: Journey, isPolyline: Boolean): MapData {
        val overlay = JourneyMapData(context, journey, MapCallbackForwarder(null), isPolyline)
        overlay.load()
        mapView!!.addMapData(overlay)

        if (!isPolyline) {
            liveMapController!!.setRoute(null, journey, overlay)
        }

        return overlay
    }

    /**
     * The section goes into the callback, so once the data has loaded the map zooms to that
     * section instead of the whole connection.
     */
    fun showConnection(connection: Connection, activeTravelLeg: ConnectionSection?): MapData {
        val l = createCallback(activeTravelLeg)
        val mapData = ConnectionMapData(context, connection, l)
        mapData.load()
        mapView!!.addMapData(mapData)
        // Add mapData object to indoor level manager
        if (indoorLevelManager != null) {
            indoorLevelManager!!.mapData = mapData
        }

        liveMapController!!.setRoute(connection, null, mapData)

        return mapData
    }

    /**
     * Only journey sections are kept; any other section gives a callback that zooms to the whole
     * data.
     */
    fun createCallback(section: ConnectionSection?): MapCallbackForwarder {
        return MapCallbackForwarder(if (section !is JourneySection) null else section)
    }

    /**
     * Acts only when this location is the current selection, compared with equals; it then clears
     * the selection and marked point and closes the flyout.
     */
    fun deselectLocation(location: Location) {
        val hm = locationManager
        if (hm != null && hm.hasSelection() && locationManager!!.selectedLocation == location) {
            locationManager!!.selectLocation(null)
            locationManager!!.markPoint(null)
            closeFlyout()
        }
    }

    fun showLocation(location: Location): MapData {
        val overlay = LocationMapData(context, location, MarkerStyle.NORMAL,
                MapCallbackForwarder(null))
        overlay.load()
        mapView!!.addMapData(overlay)
        return overlay
    }

    @Deprecated("")
    fun showNearbyResult(result: NearbyResult?): MapData? {
        // Stored before the null check, so a null result also clears the stored value.
        nearbyFlyoutContent = result
        if (result == null) {
            return null
        }
        val ctx = context
        val callback = MapCallbackForwarder(null)
        val markers = Vector<MapMarker>()
        // Maps each location to its entry; when two entries share a location the later one wins.
        val entries = HashMap<Location, NearbyEntry>()
        for (entry in result.getEntries()) {
            entries[entry.getLocation()] = entry
        }
        val eventGroups = EventGroupConfigProvider.getInstance().getConfiguration(ctx)
        eventGroups.map { it }
        for (location in result.getLocations()) {
            val entry = entries[location]
            val drawable: Drawable?
            if (entry != null) {
                // The entry's own icon comes first; without one, the icon of the event group with
                // the same id is used.
                var iconName = entry.getIconName()
                if (TextUtils.isEmpty(iconName)) {
                    val groupId = entry.groupId
                    var group: EventGroup? = null
                    // Reads the configuration's current value only, so while it has not loaded no
                    // group icon is found.
                    if (groupId != null && eventGroups.value != null) {
                        for (candidate in (eventGroups.value as EventGroupConfiguration).eventGroups) {
                            if (candidate.id == groupId) {
                                group = candidate
                                break
                            }
                        }
                    }
                    if (group != null) {
                        iconName = group.iconName
                    }
                }
                drawable = if (!TextUtils.isEmpty(iconName)) {
                    // Drawable names get the "haf_" prefix, so icon name "bus" looks up "haf_bus".
                    GraphicUtils.getDrawable(ctx, "haf_$iconName")
                } else {
                    null
                }
            } else {
                drawable = null
            }
            // Locations with no drawable, including those without an entry, get an icon built from
            // the location.
            val bitmap = if (drawable != null) GraphicUtils.toBitmap(drawable) else LocationIconFactory(ctx, location).createBitmap()
            markers.add(MapMarker(location, bitmap, MarkerStyle.NORMAL))
        }
        val mapData = MarkerMapData(ctx, markers, callback)
        mapData.load()
        mapView!!.addMapData(mapData)
        return mapData
    }

    fun zoomToMapData(mapData: MapData) {
        zoomToMapData(mapData, false, null)
    }

    /**
     * Collects every line point and every marker point; each marker must have a point. The fixed
     * zoom level is passed along with adjustOnly and focusIndex, and data without points is
     * ignored by zoom.
     */
    fun zoomToMapData(mapData: MapData, adjustOnly: Boolean, focusIndex: Int?) {
        val points = LinkedList<GeoPoint>()
        for (line in mapData.lines) {
            points.addAll(line.path.points)
        }
        for (marker in mapData.getMarkers()) {
            points.add(marker.location.point!!)
        }
        val params = MapZoomParams()
        params.setZoomLevel(14.5f)
        params.adjustOnly = adjustOnly
        params.points = points.toTypedArray()
        params.focusIndex = focusIndex
        zoom(params)
    }

    private fun dispatchLifecycleEvent(type: MapLifecycleEvent.Type) {
        val event = MapLifecycleEvent(type)
        // One dispatcher carries the event to each registered lifecycle listener.
        mapDataListeners.dispatch(EventDispatcher(this, event))
    }

    fun removeMapListener(listener: MapListener) {
        mapListeners.listeners.remove(listener)
    }

    /**
     * The new callback is also handed to the content already shown, not only to later content.
     */
    fun setResultCallback(callback: LocationResultCallback?, arg1: Int, arg2: Int) {
        resultCallback = callback
        resultArg1 = arg1
        resultArg2 = arg2
        val currFlyout = flyout
        if (currFlyout != null && currFlyout.content != null) {
            flyout!!.content!!.setResultCallback(resultCallback, resultArg1, resultArg2)
        }
    }

    fun showFlyoutContent(content: FlyoutContent?) {
        showFlyoutContent(content, true)
    }

    /**
     * Null content falls back to the default nearby content, and when that is also null the flyout
     * closes. The tracking name is lowercased with underscores turned into hyphens, so
     * "LOCATION_INFO" becomes "location-info". Without a flyout the content is kept pending for
     * onCreateView.
     */
    fun showFlyoutContent(content: FlyoutContent?, animate: Boolean) {
        var next = content
        if (next == null) {
            next = nearbyFlyoutContent2
        }
        next?.setResultCallback(resultCallback, resultArg1, resultArg2)
        val currFlyout = flyout
        if (currFlyout != null) {
            if (next != null) {
                if (next.getFlyoutType() == FlyoutType.MAP_PLANNER) {
                    Webbug.trackEvent("mapplanner-flyout-displayed")
                } else {
                    Webbug.trackEvent("mapflyout-displayed",
                            Webbug.Param("type", next.getTrackingName().lowercase().replace("_", "-")))
                }
                flyout!!.show(next, if (expandedByDefault) Flyout.State.EXPANDED else Flyout.State.COLLAPSED, animate)
            } else {
                currFlyout.close()
            }
        } else {
            pendingFlyoutContent = next
        }
    }

    /**
     * The values are stored even when the container is missing, so the deferred call in
     * onCreateView can use them.
     */
    fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
        if (!paddingEnabled) {
            return
        }
        paddingLeft = left
        paddingTop = top
        paddingRight = right
        paddingBottom = bottom
        val root = mapContainer
        if (root == null) {
            pendingPadding = true
        } else {
            // The component and the layout around the map get the same padding.
            mapView!!.setPadding(left, top, right, bottom)
            val applier = PaddingApplier(root)
            applier.left = left
            applier.top = top
            applier.right = right
            applier.bottom = bottom
            applier.apply(applier.view, 0)
            applier.view.requestLayout()
        }
    }

    /**
     * Uses the home module map description as the accessibility text.
     */
    fun setPreviewMode(listener: View.OnClickListener?) {
        setPreviewMode(listener, context!!.resources.getString(de.talnolor.common.R.string.haf_descr_home_module_map))
    }

    /**
     * Hides header, footer and content, and, once the container exists, shortcuts and flyout; the
     * map frame's descendants are hidden from accessibility, so only the receiver's description is
     * read. onCreateView calls this again when preview mode was set earlier.
     */
    fun setPreviewMode(listener: View.OnClickListener?, description: String?) {
        previewMode = true
        previewClickListener = listener
        val receiver = previewClickReceiver
        if (receiver != null) {
            receiver.setOnClickListener(listener)
            previewClickReceiver!!.isClickable = true
        }
        previewDescription = description
        previewClickReceiver?.contentDescription = description
        headerView?.visibility = View.GONE
        footerView?.visibility = View.GONE
        mapContent?.visibility = View.GONE
        val root = mapContainer
        if (root != null) {
            root.findViewById<View>(de.talnolor.common.R.id.view_map_fastselector)?.visibility = View.GONE
            mapContainer!!.findViewById<View>(de.talnolor.common.R.id.map_flyout)?.visibility = View.GONE
            val mapFrame = mapContainer!!.findViewById<View>(de.talnolor.common.R.id.frag_map_container)
            if (mapFrame != null) {
                ViewCompat.setImportantForAccessibility(mapFrame, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)
            }
        }
    }

    fun markPoint(point: GeoPoint?) {
        val hm = locationManager
        if (hm != null) {
            hm.markPoint(point)
        }
    }

    /**
     * The selection and flyout are posted to the main thread before zoom posts its own step, so
     * they run first. A single point is zoomed to only inside the restriction box, at the fixed
     * level and without animation.
     */
    fun focusLocation(location: Location, showFlyout: Boolean) {
        Handler(Looper.getMainLooper()).post {
            locationManager!!.selectLocation(location)
            locationManager!!.markPoint(null)
            if (showFlyout) {
                showFlyoutContent(LocationFlyoutContent(host, location, this, null), true)
            }
        }
        val params = MapZoomParams()
        params.points = arrayOf(location.point)
        params.setZoomLevel(14.5f)
        params.setAnimated(false)
        zoom(params)
    }

    /**
     * Converts screen pixel coordinates into a map point through the component.
     */
    fun fromPixels(point: Point): GeoPoint {
        return mapView!!.fromPixels(point.x, point.y)
    }

    /**
     * Sections that are not journey sections show nothing.
     */
    fun showSectionFlyout(section: ConnectionSection, mapData: MapData?, highlight: Boolean) {
        if (section is JourneySection) {
            showFlyoutContent(SectionFlyoutContent(requireContext(), section, this, mapData, highlight), true)
        }
    }

    fun trackMapMode(mode: MapMode) {
        // Tracks only while the manager exists and the screen is visible.
        if (mapModeManager != null && isScreenVisible) {
            if (mode.getSystemModeMap() != null && mode.getSystemModeMap()) {
                Webbug.trackEvent("mobilitymap-displayed", Webbug.Param("type", "native-map"))
            } else if (mode.getSystemModeSatellite() != null && mode.getSystemModeSatellite()) {
                Webbug.trackEvent("mobilitymap-displayed", Webbug.Param("type", "native-satellite"))
            } else if (mode.getSystemModeList() != null && mode.getSystemModeList()) {
                Webbug.trackEvent("mobilitymap-displayed", Webbug.Param("type", "list"))
            } else {
                val overlay = mapViewState.overlay
                if (overlay == null || overlay.getId() != mode.getId()) {
                    Webbug.trackEvent("mobilitymap-displayed", Webbug.Param("type", mode.getId().lowercase()))
                }
            }
        }
    }

    inner class LocationSearchCallback(val navigation: ScreenNavigation) : LocationResultCallback {

        /**
         * Acts only on the request code used by showLocationSearch and a non-null location; the
         * current-position type asks for a position first, other locations are shown directly.
         */
        override fun onLocationResult(l: Location?, i: Int) {
            if (i == 290882 && l != null) {
                val geoPoint = l.point
                val callback = GpsLocationCallback(l, navigation)
                if (l.type == LocationUtils.TYPE_CURRENT_POSITION) {
                    LocationRequester.create(requireContext()).withCallback(callback).run()
                } else {
                    callback.showPosition(geoPoint)
                }
            }
        }
    }

    /**
     * Forwards map-callbacks to the correct listeners
     */
    inner class MapCallbackForwarder(var section: ConnectionSection?) : MapDataCallback {
        var listener: MapDataCallback? = null

        /**
         * The hint goes to the hint manager's queues before the external listener hears of it.
         */
        override fun onHint(what: Int, r: Runnable) {
            hintManager.postHint(what, r)

            // and tell external listener
            listener?.onHint(what, r)
        }

        /**
         * On the main thread, data still on the map is removed and added again to bring it above
         * other layers; the external listener is told in either case.
         */
        override fun onDataUpdated(iw: MapData) {
            Handler(Looper.getMainLooper()).post {
                if (isAdded && mapView!!.hasMapData(iw)) {
                    // move on top of other layers
                    mapView!!.removeMapData(iw)
                    mapView!!.addMapData(iw)
                }
                listener?.onDataUpdated(iw)
            }
        }

        /**
         * Connection data with a journey section zooms to that section's data, with the section's
         * index as focus; any other data zooms to all its points. Both only adjust the view.
         */
        override fun onDataLoaded(mapData: MapData) {
            val currentSection = section
            if (mapData is ConnectionMapData && currentSection is JourneySection) {
                zoomToMapData(MapAreaUtils.createSectionMapData(context, currentSection, null), true, mapData.indexOf(currentSection))
            } else {
                zoomToMapData(mapData, true, null)
            }
            // and tell external listener
            listener?.onDataLoaded(mapData)
        }
    }

    /**
     * Forwards map events to the registered map listeners
     */
    inner class MapEventListener : MapListener {

        /**
         * The camera is first checked against the restriction area, with a null zoom taken as 0,
         * then listeners hear of the change.
         */
        override fun onCameraChanged(ev: CameraEvent) {
            restrictToArea(this@BasicMapScreen, ev.getBounds(), ev.getZoom() ?: 0f)
            mapListeners.dispatch(object : ListenerList.Action {
                override fun call(l: Any) {
                    (l as MapListener).onCameraChanged(ev)
                }
            })
        }

        /**
         * Ignored unless coordinate selection is enabled. With a selection, a long click clears it
         * and shows the default content; otherwise it looks up the pressed point. Listeners are
         * told in both cases.
         */
        override fun onMapLongClick(ev: MapClickEvent) {
            if (!mapConfig.isCoordinateSelectionEnabled()) {
                return
            }

            Webbug.trackEvent("map-location-selected", Webbug.Param("type", "coordinate"))
            if (locationManager!!.hasSelection()) {
                setSelectedLocation(null)
                showFlyoutContent(null, true)
            } else {
                val lookupThread = LocationLookupThread(ev.point)
                lookupThread.start()
            }

            mapListeners.dispatch(object : ListenerList.Action {
                override fun call(l: Any) {
                    (l as MapListener).onMapLongClick(ev)
                }
            })

        }

        /**
         * Map clicks reach listeners only when there is no flyout, it is closed, it has no
         * content, or its content lets map clicks pass.
         */
        override fun onMapClick(ev: MapClickEvent) {
            mapListeners.dispatch(object : ListenerList.Action {
                override fun call(l: Any) {
                    val listener = l as MapListener
                    val currFlyout = flyout
                    if (currFlyout == null || currFlyout.state == Flyout.State.CLOSED || flyout!!.content == null || flyout!!.content!!.passesMapClicks()) {
                        listener.onMapClick(ev)
                    }
                }
            })
        }

        override fun onMapTouch(ev: MapTouchEvent) {
            mapListeners.dispatch(object : ListenerList.Action {
                override fun call(l: Any) {
                    (l as MapListener).onMapTouch(ev)
                }
            })
        }

        override fun onLocationLongClick(ev: LocationEvent) {
            mapListeners.dispatch(object : ListenerList.Action {
                override fun call(l: Any) {
                    (l as MapListener).onLocationLongClick(ev)
                }
            })
        }

        /**
         * Looks up the clicked point while keeping the existing marker, so the flyout shows the
         * lookup result for that marker.
         */
        override fun onMarkerClick(info: LocationMarker, ev: MapClickEvent) {
            LocationLookupThread(ev.point, true, true).start()
        }

        override fun onLocationClick(ev: LocationEvent) {
            if (locationManager != null) {
                // if the marker is already set (again), we do not set it again
                val l = ev.location
                val markedLocation = locationManager!!.highlightedLocation
                if (markedLocation != null && markedLocation === l) {
                    return
                }
            }

            val type: String
            // Location type codes 1 to 4 are tracked by the names shown; any other code is tracked
            // as "unknown".
            when (ev.location.type) {
                1 -> type = "station"
                2 -> type = "address"
                3 -> type = "poi"
                4 -> type = "coordinate"
                else -> type = "unknown"
            }

            val category = ev.location.iconName
            val productMask = ev.location.productMask
            // Each click records a legacy event and a current one; stations add their product mask
            // and points of interest their icon category.
            when (type) {
                "station" -> {
                    Webbug.trackEvent("map-location-selected-legacy",
                            Webbug.Param("type", type),
                            Webbug.Param("product-mask", productMask.toString()))
                    Webbug.trackEvent("map-location-selected",
                            Webbug.Param("type", "station-" + productMask.toString()))

                }
                "poi" -> {
                    Webbug.trackEvent("map-location-selected-legacy",
                            Webbug.Param("type", type), Webbug.Param("category", category))
                    Webbug.trackEvent("map-location-selected",
                            Webbug.Param("type", "poi-$category"))

                }
                else -> {
                    Webbug.trackEvent("map-location-selected-legacy",
                            Webbug.Param("type", type))
                    Webbug.trackEvent("map-location-selected",
                            Webbug.Param("type", type))

                }
            }

            locationManager!!.selectLocation(ev.location)
            locationManager!!.markPoint(null)

            mapListeners.dispatch(LocationClickAction(ev))

            // The component's info window setting decides between info window content and full
            // location content.
            if (mapView!!.isInfoWindowEnabled()) {
                showFlyoutContent(InfoWindowFlyoutContent(host, ev.location, this@BasicMapScreen, infoWindowMode), true)
            } else {
                showFlyoutContent(LocationFlyoutContent(host, ev.location, this@BasicMapScreen, nearbyFlyoutContent), true)
            }
        }

        override fun onMapLoaded() {
            // Selects the stored selection again once the map has loaded, so the component shows
            // it.
            locationManager!!.selectLocation(locationManager!!.selectedLocation)
        }

        override fun onMapIdle() {
            mapListeners.dispatch(object : ListenerList.Action {
                override fun call(l: Any) {
                    (l as MapListener).onMapIdle()
                }
            })
        }

    }

    /**
     * Closing the flyout clears the selection and, when a default nearby content exists, shows it
     * again.
     */
    inner class FlyoutCloseListener : Flyout.Listener() {
        override fun onClosed() {
            setSelectedLocation(null)
            if (nearbyFlyoutContent2 != null) {
                showFlyoutContent(null)
            }
        }
    }

    /**
     * Switches between the list view and the map view and restores the flyout when returning to the map.
     */
    inner class ViewModeSwitcher {
        /**
         * Flyout state and content saved when the list is shown, restored by showMap.
         */
        var savedState: Flyout.State? = null
        var savedContent: FlyoutContent? = null

        fun showList() {
            // The list fragment is created once and kept until showMap clears it.
            if (legacyMapData == null) {
                legacyMapData = MapListFragment(context,
                        this@BasicMapScreen,
                        mapModeManager)
            }

            val listFragment = legacyMapData!!
            listFragment.source = mapViewState.listSource

            // adjust padding of list view
            val padding = mapContent!!.getBottomInset()
            listFragment.bottomPadding = padding
            listFragment.listView?.setPadding(0, 0, 0, padding)

            // The flyout is saved and closed, so it does not cover the list.
            val currFlyout = flyout
            if (currFlyout != null) {
                savedState = currFlyout.state
                savedContent = flyout!!.content
            }
            closeFlyout()

            showMapFragment(this@BasicMapScreen, listFragment)
            mapContent?.setViewMode("LIST")

            // The position action is offered only outside list mode.
            locationAction?.setVisible(!isListMode())
        }

        fun showMap() {
            // Drops the list fragment, so the next showList builds a new one.
            legacyMapData = null

            val currFlyout = flyout
            if (currFlyout != null) {
                val content = savedContent
                if (content != null) {
                    val state = savedState
                    // Saved content is shown again only when the flyout was not closed at the time
                    // it was saved; either way the saved values are cleared.
                    if (state != null && state != Flyout.State.CLOSED) {
                        currFlyout.show(content, state, true)
                    }
                }
            }
            savedState = null
            savedContent = null

            showMapFragment(this@BasicMapScreen, mapView!!.mapFragment)
            mapContent?.setViewMode("MAP")

            locationAction?.setVisible(!isListMode())
        }
    }

    /**
     * This background worker thread is used to retrieve a location from the coordinate
     * and to show it in the flyout.
     */
    inner class LocationLookupThread(var point: GeoPoint?, var toggleMarker: Boolean = false, var useExistingMarker: Boolean = false) : Thread() {
        var location: Location? = null

        override fun run() {
            super.run()

            // find location for the point
            location = ReverseGeocoder(context).lookup(point, 4)
            Handler(Looper.getMainLooper()).post {
                val marker: LocationMarker?
                if (useExistingMarker) {
                    marker = locationManager!!.marker
                } else if (toggleMarker) {
                    val manager = locationManager!!
                    if (manager.marker == null) {
                        val created = manager.selectLocation(location)
                        manager.marker = created
                        created.setPinned(true)
                    } else {
                        manager.marker = manager.selectLocation(null)
                    }
                    marker = manager.marker
                } else {
                    marker = locationManager!!.selectLocation(location)
                }

                // The marked point is cleared in every case.
                markPoint(null)

                // With a marker the flyout shows the looked-up location; without one the default
                // content is shown, or the flyout closes when there is none.
                if (marker != null) {
                    if (mapView!!.isInfoWindowEnabled()) {
                        showFlyoutContent(InfoWindowFlyoutContent(host, location, this@BasicMapScreen, infoWindowMode), true)
                    } else {
                        showFlyoutContent(LocationFlyoutContent(host, location, this@BasicMapScreen, nearbyFlyoutContent), true)
                    }
                } else {
                    // set no content (closes flyout)
                    showFlyoutContent(null, true)
                }
            }
        }
    }

    /**
     * This callback re-centers the map on the gps position and shows the location in the flyout
     */
    open inner class GpsLocationCallback(var location: Location, val navigation: ScreenNavigation) : LocationService.PositionCallback, GeocoderCallback {

        /**
         * Copies the fix into the location, longitude as x and latitude as y, then looks up an
         * address whose result arrives in onLocationFound; without a fix the user is told no
         * position was found.
         */
        override fun onPosition(g: GeoPosition?) {
            if (g != null) {
                val point = GeoPoint(g.getLatitude(), g.getLongitude())
                location.setX(g.getLongitude())
                location.setY(g.getLatitude())

                ReverseGeocoder(requireContext())
                        .lookup(point, 0, this)
            } else {
                showPosition(null)
            }
        }

        /**
         * On the UI thread: a point inside the restriction box reapplies the current map mode and
         * focuses the location after 350 ms; a point outside gets a notification. The navigation
         * then shows the current screen on tablets that have one, and this screen otherwise.
         */
        fun showPosition(point: GeoPoint?) {
            runOnUiThread(this@BasicMapScreen, Runnable {
                if (MapAreaUtils.isInside(point, mapConfig.getRestrictionBox())) {
                    val modeManager = mapModeManager
                    if (modeManager != null) {
                        modeManager.setMode(modeManager.getCurrentMode())
                    }
                    mapContent!!.postDelayed({
                        focusLocation(location, true)
                    }, 350L)
                } else if (point == null) {
                    showNotification(de.talnolor.common.R.string.haf_gps_not_found)
                } else {
                    showNotification(de.talnolor.common.R.string.haf_map_notification_position_outside)
                }

                if (navigation.getCurrentScreen(true) != null && AppUtils.isTablet) {
                    navigation.showScreen(navigation.getCurrentScreen(true), null, 9)
                } else {
                    navigation.showScreen(this@BasicMapScreen, null, 9)
                }
            })
        }

        /**
         * The found location replaces the one built from the fix, so the flyout shows the address.
         */
        override fun onLocationFound(found: Location) {
            location = found
            showPosition(found.point)
        }

    }

    /**
     * After content other than list content is shown, the first state change that is not dragging
     * is checked once; when it is COLLAPSED and the selected location would sit under the flyout,
     * the map is centered on it at the current zoom.
     */
    inner class FlyoutStateListener : Flyout.Listener() {
        var centerPending: Boolean = false

        override fun onContentChanged(flyout: Flyout, talnolorView: FlyoutContent) {
            centerPending = talnolorView !is ListFlyoutContent
        }

        override fun onStateChanged(flyout: Flyout, state: Flyout.State, height: Int) {
            if (centerPending) {
                if (state == Flyout.State.DRAGGING) {
                    // Ignore dragging events
                    return
                }
                centerPending = false

                if (state == Flyout.State.COLLAPSED) {
                    val mapFrame = mapContainer!!.findViewById<View>(de.talnolor.common.R.id.frag_map_container)
                    val location = locationManager!!.selectedLocation
                    var point: Point? = null
                    if (location != null) {
                        point = mapView!!.toPixels(location.point, null)
                    }
                    if (mapFrame != null && point != null) {
                        val visibleRect = Rect()
                        mapFrame.getGlobalVisibleRect(visibleRect)
                        val locationSpace = resources.getDimensionPixelSize(de.talnolor.common.R.dimen.haf_flyout_move_location_to_center_margin)
                        val halfImageSize = locationManager!!.markerHeight / 2

                        // re-center the location if the collapsed flyout covers it
                        if (visibleRect.top + point.y + halfImageSize > visibleRect.bottom - height - locationSpace) {
                            val data = MapZoomParams()
                            data.points = arrayOf<GeoPoint>(location!!.point!!)
                            data.setZoomLevel(getZoomLevel())
                            data.setAnimated(true)
                            zoom(data)
                        }
                    }
                }
            }
        }
    }

    // The screen as ExpandingMapScreen names it (core.base): its services, menu and map calls,
    // each handed to the member above that does the same.

    /** The services the screen was made with, when made through the core.base constructor. */
    @JvmField
    var mapService: core.base.app.AppServices? = null

    /** A screen titled by its map configuration key [title], hosted by [services], back to [backScreen]. */
    constructor(title: String?, services: core.base.app.AppServices, backScreen: Screen?)
            : this(title, services as ScreenHost, backScreen as? BaseScreen) {
        // The services are also passed on as the host, so they must be a ScreenHost.
        mapService = services
    }

    /** Adds a menu action titled [title] with [icon] at [order] that runs [action]. */
    fun addMenuAction(title: Int, icon: Int, order: Int, action: Runnable): de.talnolor.app.menu.actions.SimpleMenuAction =
        addSimpleMenuAction(title, icon, order, action)

    /** Builds the activity's menu again, with the actions added since. */
    fun refreshMenu() = app.core.MenuRefresher(this, 7).run()

    /**
     * Follows zoom's rules, so a single point outside the restriction box is not zoomed to.
     */
    fun applyCameraUpdate(update: MapZoomParams) = zoom(update)

    /** The location selected on the map, or null. */
    fun getLocation(): Location? = getSelectedLocation()

    /**
     * Clears the marked point when a location is given.
     */
    fun setLocation(location: Location?) = setSelectedLocation(location)

    /**
     * Ignored while paddingEnabled is false, and deferred until the container exists.
     */
    open fun setPadding(left: Int, top: Int, right: Int, bottom: Int) = setMapPadding(left, top, right, bottom)

    /** Shows [loc] on the map; [toFront] brings the map in front of the screen's other views. */
    open fun showLocation(loc: Location, toFront: Boolean) {
        // Adds the location overlay first, then moves the map in front if asked.
        showLocation(loc)
        if (toFront) {
            bringToFront()
        }
    }

    /**
     * Does nothing while there is no flyout.
     */
    fun dismissFlyout() = closeFlyout()

    /** Shows flyout content of the core.base screens; null falls back as above. */
    open fun showFlyoutContent(content: core.base.maps.flyout.FlyoutContent?, animate: Boolean) =
        showFlyoutContent(content as FlyoutContent?, animate)

    companion object {

        // Only while the screen is added; the fragment replaces whatever is in the map container
        // and the change is executed at once.
        @JvmStatic
        fun showMapFragment(screen: BasicMapScreen, fragment: Fragment) {
            if (screen.isAdded) {
                val fragmentManager = screen.childFragmentManager
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(de.talnolor.common.R.id.frag_map_container, fragment)
                transaction.commit()
                fragmentManager.executePendingTransactions()
            }
        }

        @JvmStatic
        fun runOnUiThread(screen: BasicMapScreen, runnable: Runnable) {
            AppUtils.runOnUiThread(runnable)
        }

        /**
         * Moves the map back into the restriction area of the configuration if the visible area left it.
         */
        @JvmStatic
        fun restrictToArea(screen: BasicMapScreen, points: Array<GeoPoint>?, zoom: Float) {
            if (points != null) {
                var reset = true
                if (points.size > 1 && screen.mapConfig.getRestrictionBox() != null) {
                    val box = screen.mapConfig.getRestrictionBox()
                    val minLatitude: Int = box.minLatitude
                    val maxLatitude: Int = box.maxLatitude
                    val minLongitude: Int = box.minLongitude
                    val maxLongitude: Int = box.maxLongitude
                    val boxLongitudeSpan = maxLongitude - minLongitude
                    val min = Math.min(points[0].latitudeE6, points[1].latitudeE6)
                    val max = Math.max(points[0].latitudeE6, points[1].latitudeE6)
                    val minLon = Math.min(points[0].longitudeE6, points[1].longitudeE6)
                    val maxLon = Math.max(points[0].longitudeE6, points[1].longitudeE6)
                    val latitudeSpan = max - min
                    val longitudeSpan = maxLon - minLon
                    val halfLatitudeSpan = latitudeSpan / 2
                    if (halfLatitudeSpan > maxLatitude - minLatitude && longitudeSpan / 2 > boxLongitudeSpan) {
                        if ("OSM" == Config.current.properties.getString("MAP_STYLE", "GOOGLE")) {
                            val params = MapZoomParams()
                            params.points = arrayOf(GeoPoint((maxLatitude + minLatitude) / 2, (maxLongitude + minLongitude) / 2))
                            params.setZoomLevel(zoom + 1.0f)
                            screen.zoom(params)
                        } else {
                            val params = MapZoomParams()
                            params.points = arrayOf(GeoPoint(minLatitude, minLongitude), GeoPoint(maxLatitude, maxLongitude))
                            screen.zoom(params)
                        }
                    } else if (max < minLatitude || min > maxLatitude || maxLon < minLongitude || minLon > maxLongitude) {
                        // Example: box latitude 47000000 to 55000000, view 56000000 to 58000000:
                        // the center 57000000 is above the box, so it moves to 55000000 minus
                        // 200000, which is 54800000.
                        val centerLatitude = min + halfLatitudeSpan
                        val centerLongitude = longitudeSpan / 2 + minLon
                        var newLatitude: Int
                        if (centerLatitude < minLatitude) {
                            newLatitude = latitudeSpan / 10 + minLatitude
                        } else {
                            newLatitude = centerLatitude
                        }
                        if (centerLatitude > maxLatitude) {
                            newLatitude = maxLatitude - latitudeSpan / 10
                        }
                        var newLongitude: Int
                        if (centerLongitude < minLongitude) {
                            newLongitude = longitudeSpan / 10 + minLongitude
                        } else {
                            newLongitude = centerLongitude
                        }
                        if (centerLongitude > maxLongitude) {
                            newLongitude = maxLongitude - longitudeSpan / 10
                        }
                        // When neither center coordinate changed, no jump is made and no
                        // notification is shown.
                        if (centerLatitude != newLatitude || centerLongitude != newLongitude) {
                            val component = screen.mapView
                            val params = MapZoomParams()
                            params.points = arrayOf(GeoPoint(newLatitude, newLongitude))
                            params.zoomLevel = zoom
                            params.setAnimated(false)
                            component!!.zoom(params)
                        } else {
                            reset = false
                        }
                    } else {
                        reset = false
                    }
                    if (reset) {
                        screen.showNotification(de.talnolor.common.R.string.haf_map_reset_to_area)
                    }
                }
            }
        }
    }

}
