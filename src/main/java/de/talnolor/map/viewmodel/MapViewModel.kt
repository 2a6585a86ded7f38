package de.talnolor.map.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import de.talnolor.map.screen.MapScreen
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.Connection
import app.core.PositionMarkerStyle
import app.core.RouteOptions
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.flyout.Flyout
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/**
 * The map screen's state, shared by the screen, its map component and the screens that draw on
 * the map: where the camera should go, how the own position is drawn and followed, the focused
 * location and the highlighted connection.
 */
class MapViewModel(application: Application) : AndroidViewModel(application) {

    private val _zoomPosition = MutableLiveData<ZoomPositionBuilder?>()
    private val _focusedLocation = MutableLiveData<Location?>()
    private val _selectedConnection = MutableLiveData<Connection?>()

    /** The last camera target asked for; the map component moves there. */
    val zoomPosition: LiveData<ZoomPositionBuilder?> get() = _zoomPosition

    /** Whether the map is only a preview, without controls. */
    @JvmField
    val previewMode = MutableLiveData(false)

    /** How the map's bearing follows the device. */
    @JvmField
    val bearingUpdateMode = MutableLiveData(BearingUpdateMode.REGULAR)

    /** A custom own-position marker, or null for the map's default one. */
    @JvmField
    val positionMarkerStyle = MutableLiveData<PositionMarkerStyle?>()
    val followModeEvent = MutableLiveData<Unit>()

    /** A message (string resource) for the map screen to show once. */
    val message = MutableLiveData<Int>()
    fun postMessage(text: Int) = message.postValue(text)

    /** The location the map is focused on, or null. */
    val focusedLocation: LiveData<Location?> get() = _focusedLocation

    /** The connection highlighted on the map, or null. */
    val selectedConnection: LiveData<Connection?> get() = _selectedConnection

    fun zoomTo(position: ZoomPositionBuilder) {
        _zoomPosition.value = position
    }

    /** Focuses the locations it is given. */
    inner class LocationCallback { fun onLocation(location: Location) = setFocusedLocation(location) }

    fun setFocusedLocation(location: Location?) {
        _focusedLocation.value = location
    }

    fun setSelectedConnection(connection: Connection?) {
        _selectedConnection.value = connection
    }

    /** The connections drawn on the map. */
    val connections = MutableLiveData<List<Connection>>(emptyList())

    /** The map item the user picked, or null. */
    @JvmField
    val selectedItem = MutableLiveData<Any?>()

    /** The flyout shown over the map, or null. */
    val flyout = MutableLiveData<Flyout?>()

    /** Draws [connection]; the result tells whether it was not drawn before. */
    fun addConnection(connection: Connection): Deferred<Boolean> {
        val current = connections.value.orEmpty()
        if (connection !in current) connections.value = current + connection
        return CompletableDeferred(connection !in current)
    }

    fun removeConnection(connection: Connection?) {
        if (connection != null) connections.value = connections.value.orEmpty() - connection
    }

    fun showFlyout(flyout: Flyout?) {
        this.flyout.value = flyout
    }

    private val _route = MutableLiveData<Journey?>()

    /** The journey whose route is drawn, or null. */
    val route: LiveData<Journey?> get() = _route

    fun showRoute(journey: Journey?, options: RouteOptions) {
        _route.value = journey
    }

    /** Moves the camera to show all stops of [journey] that have a coordinate. */
    fun zoomToRoute(journey: Journey?, options: RouteOptions) {
        val points = journey?.stops?.mapNotNull { it.location.geoPoint } ?: return
        if (points.isNotEmpty()) {
            zoomTo(ZoomPositionBuilder().setBoundsValue(*points.toTypedArray()).setIsAnimated(options.animated))
        }
    }

    /** Back to the start: default camera, nothing focused or highlighted. */
    fun reset() {
        _zoomPosition.value = null
        _focusedLocation.value = null
        _selectedConnection.value = null
    }

    /** The camera goes to the map's default position. */
    fun zoomToDefault() {
        _zoomPosition.value = null
    }

    // ClickDispatcher: a picker map (kind 1) hands the location picked on it to this listener.
    fun interface LocationPickedListener {
        fun onLocationPicked(location: Location)
    }

    var locationPickedListener: LocationPickedListener? = null

    companion object {
        /** The view model of [screen] in [activity] (or in [owner] if given), one for each map type. */
        @JvmStatic
        @JvmOverloads
        fun forScreen(activity: FragmentActivity, screen: MapScreen, owner: ViewModelStoreOwner? = null): MapViewModel =
            ViewModelProvider(owner ?: activity)[screen.type, MapViewModel::class.java]

        /** The view model of [screen], a map screen (ObserverDispatch kind 3). */
        fun forScreen(activity: FragmentActivity, screen: androidx.fragment.app.Fragment): MapViewModel = forScreen(activity, screen as MapScreen)
    }

    /** The configuration of the shown map, set by the map screen once it is loaded; null before. */
    val mapConfiguration = MutableLiveData<MapConfiguration?>(null)

    /** Whether the map shows its hint; a [app.core.MapHintHandler] sets it once its hint may be shown. */
    val showMapHint = MutableLiveData(false)

    // The live map

    /** The rectangle the map shows, or null before the camera settled once. */
    val visibleRect = MutableLiveData<de.talnolor.data.GeoRect?>(null)

    /** The camera's zoom level, or null before the camera settled once. */
    val zoomLevel = MutableLiveData<Float?>(null)

    /** The lines or journeys the live map is narrowed to, or null for none. */
    val liveMapFilter = MutableLiveData<app.core.LiveMapFilter?>(null)

    /** The live map's product categories as set, or null while none are. */
    val productSettings = MutableLiveData<app.core.LiveMapProductSettings?>(null)

    /** Whether the live map shows only the vehicles of the selected station (when its button is on). */
    val stationFilterActive = MutableLiveData(false)

    /** The location selected on the map, or null. */
    val selectedLocation = MutableLiveData<de.talnolor.maps.LocationParams?>(null)

    /** The hint shown over the map, or null. */
    val mapHint = MutableLiveData<app.core.MapHint?>(null)

    /** The vehicles of the live map by their journey's id. */
    val journeys = MutableLiveData<Map<String, app.core.LiveMapJourney>>(emptyMap())

    // Called by ObserverDispatch kinds 1, 3 and 7.
    /** Set each time the map's layers are to be built again. */
    val layersUpdate = MutableLiveData<Unit>()

    /** Clears the selected item and location. */
    fun resetSelection() {
        selectedItem.value = null
        selectedLocation.value = null
    }

    fun updateLayers() = layersUpdate.setValue(Unit)

    /** The locations shown changed: the layers showing them are built again. */
    fun updateLocationLayers() = updateLayers()

    /** Moves the map to [focus]; [animated] is kept for the map engines that animate. */
    fun setFocus(focus: ZoomPositionBuilder?, animated: Boolean) {
        focus?.let { zoomTo(it) }
    }

    // The members the map helpers (MapLocationCallback, QuickWalkLocationListener, AddGeometriesLambda,
    // CameraEventCoroutine, MobilityMapLayer, haf.TrainFlyout) call, most on the state above.

    /** The rectangle the map shows ([visibleRect]). */
    @JvmField
    val boundingBox: LiveData<de.talnolor.data.GeoRect?> = visibleRect

    /** The camera's zoom level ([zoomLevel]). */
    val zoom: LiveData<Float?> get() = zoomLevel

    /** The camera's zoom level ([zoomLevel]). */
    val zoomValue: LiveData<Float?> get() = zoomLevel

    /** Shows the message [text] (a string resource) once ([message]). */
    fun showMessage(text: Int) = postMessage(text)

    /** Focuses [location] and moves the camera to it. */
    fun showLocation(location: Location, animated: Boolean) {
        setFocusedLocation(location)
        location.geoPoint?.let { zoomTo(ZoomPositionBuilder().setBoundsValue(it).setIsAnimated(animated)) }
    }

    /** Moves the camera to [position], animated. */
    fun animateTo(position: ZoomPositionBuilder) = zoomTo(position.setIsAnimated(true))

    /** The geometries drawn on the map as lines. */
    val geometries = MutableLiveData<Set<de.talnolor.data.MapGeometry>>(emptySet())

    fun addMapGeometry(geometry: de.talnolor.data.MapGeometry) {
        geometries.value = geometries.value.orEmpty() + geometry
    }

    /** The walk circles drawn on the map. */
    val walkCircles = MutableLiveData<List<app.core.MapWalkCircle>>(emptyList())

    /** Loads the map's content for the points in view. */
    val contentLoader = app.core.MapContentLoader()

    /** The mobility map's settings, its filter, and the hint shown while [showLoadingNotification]'s task loads. */
    val settings = MutableLiveData<core.base.maps.settings.MapSettingsProvider?>(null)
    val filter = MutableLiveData<String?>(null)

    fun showLoadingNotification(text: Int, task: app.core.MobilityMapTask) {
        mapHint.value = app.core.MapHint(de.talnolor.data.TalnolorDataTypes.MapHintType.LOADING_INDICATOR, getApplication<Application>().getString(text))
        task.onDone = { if (mapHint.value?.type == de.talnolor.data.TalnolorDataTypes.MapHintType.LOADING_INDICATOR) mapHint.postValue(null) }
    }

    /** The journey selected on the map (a vehicle's flyout), its tracking and the journey whose details or list are asked for. */
    val selectedJourney = MutableLiveData<Journey?>(null)
    fun selectJourney(journey: Journey?) {
        selectedJourney.value = journey
    }
    val followMode = MutableLiveData(haf.FollowMode.NONE)
    val journeyTracking = MutableLiveData(false)
    val trackedJourneyName = MutableLiveData<String?>(null)
    val expandedNearbyJourney = MutableLiveData<de.talnolor.maps.NearbyJourneyParams?>(null)
    val routeDetailsJourney = MutableLiveData<Journey?>(null)

    /** Draws [journey]'s route. */
    fun showJourney(journey: Journey?, options: haf.JourneyDrawOptions) {
        _route.value = journey
    }

    /** Takes [journey]'s route off the map, when it is the one drawn. */
    fun removeJourney(journey: Journey?, options: haf.JourneyDrawOptions) {
        if (journey != null && _route.value === journey) _route.value = null
    }

    /** Ends following a vehicle. */
    fun resetTracking() {
        journeyTracking.value = false
        trackedJourneyName.value = null
        followMode.value = haf.FollowMode.NONE
    }

    // Map items put on the map as a whole (EventOverviewUpdater: the events' places).

    /** The map items shown; their locations show as markers. */
    val mapItems = MutableLiveData<List<de.talnolor.maps.data.MapData>>(emptyList())

    fun addToMapAsync(item: de.talnolor.maps.data.MapData) {
        android.os.Handler(android.os.Looper.getMainLooper()).post { mapItems.value = mapItems.value.orEmpty() + item }
    }

    fun removeFromMap(item: de.talnolor.maps.data.MapData?) {
        if (item != null) mapItems.value = mapItems.value.orEmpty() - item
    }

    // PhotoTakenCallback (DetailsLoadTask): a details screen shows or hides one map layer
    /** Shows [data] on the map once when [visible], else takes it off. */
    fun setMapData(data: de.talnolor.maps.data.MapData, visible: Boolean) {
        val items = mapItems.value.orEmpty()
        if (!visible) removeFromMap(data) else if (data !in items) mapItems.value = items + data
    }

    /** Back to the start ([reset]). */
    fun resetState() = reset()

    /** The map's layers are built again ([updateLayers]). */
    fun refreshMap() = updateLayers()
    // The line preview of a product line (DispatchRunnable2 kind 21): whether the map's
    // controls show, the selected line, its description for accessibility and the taps on the preview.
    val controlsVisible = MutableLiveData(true)
    val previewMapContentDescription = MutableLiveData<CharSequence?>(null)
    val previewClickEvent = MutableLiveData<de.talnolor.utils.livedata.Event<Unit>>()

    fun selectLine(line: Journey?) = selectedItem.setValue(line)

    /** Draws [line]'s route; the answer tells whether there was one. */
    fun addLineContent(line: Journey?): Deferred<Boolean> {
        showRoute(line, RouteOptions(false))
        return CompletableDeferred(line != null)
    }

    // WalkClickListener: an event the map screen updates its content on (kind 6 posts it).
    val updateEvent = MutableLiveData<Unit>()

    // CallbackAdapter: whether the map is shown expanded (back collapses it first).
    val mapExpanded = MutableLiveData(false)
    fun setMapExpanded(expanded: Boolean) = mapExpanded.setValue(expanded)
}
