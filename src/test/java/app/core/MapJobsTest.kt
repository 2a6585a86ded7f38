/*
 * Drives MainActivity against HciStandInRule and MiddayRule through PlannerSteps' helpers, then
 * reads what the StandInMapComponent recorded: markers, circles and routes. The tests cover walk
 * circles on a connection's map, a live vehicle's flyout, following and run details, and a
 * mobility layer loaded from a configured URL template. They also cover the events list with its
 * category filter, map and trip, and the quick-walk listener's accuracy rule. MainConfig.instance
 * is shared, so the layer and events URLs a test sets are cleared after every test.
 */
package app.core

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.OnTime
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.TalnolorDataTypes.IVGisType
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MobilityMapConfiguration
import de.talnolor.maps.utils.FollowCurrentPositionHandler
import de.talnolor.positioning.GeoPositioning
import geo.GeoLayerStandIn
import haf.FollowMode
import mapengine.StandInMapComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Walk circles, the vehicle flyout, the mobility layer and the quick walk's follow mode. */
@RunWith(RobolectricTestRunner::class)
class MapJobsTest {
    @get:Rule
    val server = HciStandInRule()

    @get:Rule
    val midday = MiddayRule()

    /**
     * Built when the test instance is made; JUnit makes a new instance for every test method, so
     * each test starts from a fresh activity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun idle() = PlannerSteps.idle()

    /**
     * The condition is handed to PlannerSteps.await, which the tests use to wait for work that
     * completes later.
     */
    private fun await(done: () -> Boolean) = PlannerSteps.await(done)

    /**
     * MainConfig.instance outlives a single test, so without this reset one test's layer or events
     * URL would reach the next.
     */
    @After
    fun noLayer() {
        MainConfig.instance.set("MAP_URL_LAYER", "")
        MainConfig.instance.set("EVENTS_URL", "")
    }

    @Test
    fun theConnectionsMapDrawsACircleRoundEachWalk() {
        // Both ends carry remote ids, so the search resolves them as stops.
        val details = PlannerSteps.openFirstConnection(activity,
            Location("North Gate", 1, GeoPoint(50_120_000, 8_650_000), remoteId = "1001"),
            Location("Airport", 1, GeoPoint(50_110_000, 8_720_000), remoteId = "2001"))
        val connection = details.getCurrentConnection()!!
        // A tap on a walk before the map was shown opens the walk's map; Back returns to the details.
        fun walkRow(v: View): View? = if ((v.tag as? IndividualSection)?.type == IVGisType.WALK) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { walkRow(g.getChildAt(it)) } }
        // walkRow searches the view tree depth first for the first view tagged with a WALK
        // IndividualSection; the !! fails the test if no walk row is shown.
        walkRow(details.requireView())!!.performClick()
        idle()
        assertTrue(activity.navigation.getCurrentScreen() is MapScreen)
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertSame(details, activity.navigation.getCurrentScreen())
        // clickMenuItem returns true only if the item was found and clicked.
        assertTrue(shadowOf(activity).clickMenuItem(R.string.haf_show_map))
        // Routes show up once the map has drawn the connection; before that the circles may not be
        // there.
        await { (details.mapScreen?.mapComponent as? StandInMapComponent)?.routes?.isNotEmpty() == true }
        val engine = details.mapScreen!!.mapComponent as StandInMapComponent

        // The change at Market Square is a walk of two minutes: a circle of 150 m round its start, shown once the zoom is known.
        val walks = connection.sections.filter { (it as? IndividualSection)?.type == IVGisType.WALK }
        // One circle for each walk section of the connection.
        assertEquals(walks.size, engine.circles.size)
        val circle = engine.circles.first()
        assertEquals(walks.first().getDeparture().location.geoPoint, circle.center)
        assertEquals(150f, circle.radius)
        assertTrue(circle.isVisible)

        // Back closes the map and stays on the details.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertTrue(details.mapFullscreen)
        activity.onBackPressedDispatcher.onBackPressed()
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertFalse(details.mapFullscreen)
        assertSame(details, activity.navigation.getCurrentScreen())
    }

    @Test
    fun aTappedVehicleOpensItsFlyoutWhoseFollowButtonFollowsIt() {
        // Lets the startup finish before navigating, so the live map is not replaced by a later
        // screen change.
        idle()
        activity.navigation.navigateTo(OnTime)
        idle()
        val screen = activity.navigation.getCurrentScreen() as LiveMapScreen
        val engine = screen.mapComponent as StandInMapComponent
        await { engine.markers.isNotEmpty() }
        val vehicle = engine.markers.first()
        // Converts the vehicle's position to screen pixels, so the tap lands on its marker.
        val at = engine.toPixels(vehicle.geoPoint!!)
        assertTrue(engine.tap(at.x, at.y))
        idle()

        // The flyout names the vehicle's line; its follow button finds the vehicle again and the map follows it.
        val flyout = screen.trainFlyout!!
        assertEquals(vehicle.name, flyout.headerView.findViewById<TextView>(R.id.text_map_flyout_train_name).text.toString())
        assertTrue(screen.flyout!!.container.getChildAt(0) is android.widget.LinearLayout)
        flyout.buttonBarView.findViewById<View>(R.id.button_map_flyout_livemap_train_position).performClick()
        // The follow mode is set asynchronously after the click, so the test waits for it before
        // asserting.
        await { screen.mapViewModel.followMode.value == FollowMode.FOLLOW }
        assertEquals(FollowMode.FOLLOW, screen.mapViewModel.followMode.value)
        assertEquals(vehicle.name, screen.mapViewModel.trackedJourneyName.value)
        assertTrue(flyout.buttonBarView.findViewById<View>(R.id.button_map_flyout_livemap_train_position).isSelected)
    }

    @Test
    fun aVehiclesRouteDetailsShowItsRunsStopsAndTimes() {
        idle()
        activity.navigation.navigateTo(OnTime)
        // Sorting by name gives each pass a different vehicle, index 0 then 1; goBack at the end
        // returns to the live map for the next pass.
        for (index in 0..1) {
            idle()
            val screen = activity.navigation.getCurrentScreen() as LiveMapScreen
            val engine = screen.mapComponent as StandInMapComponent
            // At least two markers are needed so index 1 exists.
            await { engine.markers.size > 1 }
            val vehicle = engine.markers.sortedBy { it.name }[index]
            val at = engine.toPixels(vehicle.geoPoint!!)
            assertTrue(engine.tap(at.x, at.y))
            idle()
            screen.trainFlyout!!.buttonBarView.findViewById<View>(R.id.image_map_flyout_train_more).performClick()
            idle()
            // The details load the vehicle's run: its stops, each with its time, the vehicle under way between them now.
            val details = activity.navigation.getCurrentScreen() as JourneyDetailsScreen
            // Waits for more than two stops, so the run has loaded beyond its ends.
            await { details.journey?.stops.orEmpty().size > 2 }
            assertEquals(vehicle.name, details.journey!!.name)
            // The view is taken to be a ScrollView holding a LinearLayout whose third child is a
            // TextView with one line per stop.
            val lines = ((details.requireView() as android.widget.ScrollView).getChildAt(0) as android.widget.LinearLayout)
                .getChildAt(2).let { (it as TextView).text.lines() }
            assertEquals(details.journey!!.stops.size, lines.size)
            // Each line looks like "12:05  Airport": a zero-padded time, two spaces, then a name.
            assertTrue(lines.all { it.matches(Regex("\\d\\d:\\d\\d  .+")) })
            // Zero-padded 24-hour times compare as strings in time order, e.g. "11:58" <= "12:00"
            // <= "12:10", so the current time falls between the first and last stop.
            val now = java.text.SimpleDateFormat("HH:mm").format(java.util.Date())
            assertTrue(lines.first().take(5) <= now && now <= lines.last().take(5))
            activity.navigation.goBack()
        }
    }

    @Test
    fun theMobilityMapShowsTheMobilityPointsOfTheAreaShown() {
        // The backslashes keep Kotlin from interpolating, so the URL reaches the app with its
        // literal $(z) and bbox placeholders.
        MainConfig.instance.set("MAP_URL_LAYER", "${GeoLayerStandIn.url}layer?z=\$(z)&bbox=\$(bbox_minx),\$(bbox_miny),\$(bbox_maxx),\$(bbox_maxy)")
        idle()
        // The view model is fetched with the activity as owner and the key "mobilitymap", which
        // matches the type passed to MapScreen.forType below; its configuration is set before the
        // screen is pushed.
        ViewModelProvider(activity)["mobilitymap", MapViewModel::class.java].mapConfiguration.value =
            MapConfiguration(MobilityMapConfiguration(true))
        AppHelpers.getNavigator(activity.navigation.getCurrentScreen()!!).push(MapScreen.forType("mobilitymap"), 7)
        idle()
        val screen = activity.navigation.getCurrentScreen() as MapScreen
        val engine = screen.mapComponent as StandInMapComponent
        await { engine.markers.isNotEmpty() }
        // The layer's one mobility point, the bike station by North Gate; no lines of the other sublayers.
        assertEquals(listOf(GeoPoint(50_121_000, 8_651_000)), engine.markers.map { it.geoPoint })
    }

    private fun openEvents() {
        MainConfig.instance.set("EVENTS_URL", events.EventsStandIn.url)
        app.core.base.events.EventGroupRepository.reset()
        idle()
        activity.navigation.navigateTo(de.talnolor.app.menu.navigationactions.Events)
        idle()
    }

    @Test
    fun theEventsEntryListsTheEventsItsCategoryBarNarrowsThemAndTheirMapShowsTheirPlaces() {
        openEvents()
        val screen = activity.navigation.getCurrentScreen() as app.core.ui.events.EventsFragment
        val list = screen.requireView().findViewById<android.widget.LinearLayout>(R.id.list_events)
        // Names of the EventView rows in list order; any other children are skipped.
        fun shown() = (0 until list.childCount).mapNotNull { (list.getChildAt(it) as? de.talnolor.ui.events.EventView)?.event?.name }
        await { shown().size == 3 }
        assertEquals(listOf("Harbour concert", "Cup final", "Organ evening"), shown())

        // The filter button opens the category bar; picking Sports narrows the list, names the category and closes the bar.
        screen.filterButton!!.performClick()
        assertTrue(screen.categoryPickerVisible)
        // Waits for five children in the category group; the Sports button is then picked by its
        // text.
        await { screen.filterBar.groupRadioGroup?.childCount == 5 }
        val group = screen.filterBar.groupRadioGroup!!
        val sports = (0 until group.childCount).map { group.getChildAt(it) }.filterIsInstance<android.widget.RadioButton>().first { it.text == "Sports" }
        sports.performClick()
        idle()
        assertEquals(listOf("Cup final"), shown())
        assertEquals("Sports", screen.filterButton!!.text.toString())
        assertFalse(screen.categoryPickerVisible)

        // The map button shows the events' places on the map, the events listed below it.
        screen.requireView().findViewById<View>(R.id.button_events_map).performClick()
        idle()
        val map = activity.navigation.getCurrentScreen() as MapFragment
        val engine = map.mapComponent as StandInMapComponent
        await { engine.markers.size == 3 }
        // Compared as a set because the test doesn't fix the marker order.
        assertEquals(setOf("Harbour", "Stadium", "Old Town"), engine.markers.map { it.name }.toSet())
        assertEquals(3, map.eventsModel().eventList.value!!.size)
        assertNotNull(map.eventOverviewFragment)
    }

    @Test
    fun aTappedEventOpensItsDetailsWithItsMapAndATripThere() {
        openEvents()
        // rows collects every EventView in the tree depth first; open waits for the named row,
        // clicks it and casts the new screen, so the test fails if anything else opens.
        fun rows(v: View): List<de.talnolor.ui.events.EventView> = if (v is de.talnolor.ui.events.EventView) listOf(v)
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { rows(g.getChildAt(it)) } }.orEmpty()
        fun open(name: String): EventDetailsScreen {
            await { rows(activity.navigation.getCurrentScreen()!!.requireView()).any { it.event.name == name } }
            rows(activity.navigation.getCurrentScreen()!!.requireView()).first { it.event.name == name }.performClick()
            idle()
            return activity.navigation.getCurrentScreen() as EventDetailsScreen
        }
        val cup = open("Cup final")
        val view = cup.requireView() as android.widget.LinearLayout
        assertEquals("Cup final", activity.title)
        // The expected location text is the formatted event time, a comma and the place name.
        val time = app.core.format.LocationFormatter.format(activity, cup.shown.time)
        assertEquals("$time, Stadium", (view.getChildAt(0) as de.talnolor.ui.events.EventView).locationView.text.toString())

        // Its map shows the event's place.
        view.getChildAt(1).performClick()
        idle()
        val engine = (activity.navigation.getCurrentScreen() as EventDetailsMapScreen).mapComponent as StandInMapComponent
        await { engine.markers.isNotEmpty() }
        assertEquals(listOf(GeoPoint(50_100_000, 8_690_000)), engine.markers.map { it.geoPoint })
        activity.navigation.goBack()
        idle()

        // A trip there from the current position arrives by the event's start.
        (cup.requireView() as android.widget.LinearLayout).getChildAt(2).performClick()
        idle()
        val request = (activity.navigation.getCurrentScreen() as de.talnolor.ui.planner.screen.ConnectionRequestScreen).viewModel.requestParams.value!!
        assertEquals("Stadium", request.target!!.name)
        // isDeparture false makes the request's date an arrival time, equal to the event's start
        // in milliseconds.
        assertFalse(request.isDeparture)
        assertEquals(cup.shown.time, request.date!!.toMillis())

        // Its search finds the current position first: without the permission the resolver says why; with a fix
        // near Central Station the trips start there.
        val search = activity.navigation.getCurrentScreen()!!.requireView().findViewById<View>(R.id.button_search)
        search.performClick()
        // The first search runs without location permission, so a toast with the permission error
        // is expected.
        await { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.haf_error_current_position_permission), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // Both location permissions are granted, then a GPS fix is set with an accuracy of 10 and
        // the current wall and elapsed-realtime clocks, so it counts as a fresh position.
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(activity.getSystemService(android.location.LocationManager::class.java)).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER,
            android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply {
                latitude = 50.1003; longitude = 8.6502; accuracy = 10f
                setTime(System.currentTimeMillis()); elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
            })
        search.performClick()
        // Safe casts, because the request screen may still be current while the search runs.
        await { (activity.navigation.getCurrentScreen() as? ConnectionOverviewFragment)?.viewModel?.loading?.value == false }
        val overview = (activity.navigation.getCurrentScreen() as ConnectionOverviewFragment).viewModel
        val trips = overview.getGroupConnections(overview.groupSelection.value!!.groupId).value!!.connections
        assertTrue(trips.isNotEmpty())
        assertTrue(trips.all { it.departure().location.name == "Central Station" && it.arrival().location.name == "Stadium" })

        // An event tapped in the list below the events' map opens its details too.
        activity.navigation.goBack()
        activity.navigation.goBack()
        activity.navigation.goBack()
        idle()
        activity.navigation.getCurrentScreen()!!.requireView().findViewById<View>(R.id.button_events_map).performClick()
        idle()
        // open runs here on the events map screen, whose list below the map holds its own
        // EventView rows.
        assertEquals("Organ evening", open("Organ evening").shown.name)
    }

    @Test
    fun quickWalkFollowsAccurateFixesAndStopsAfterSevenSecondsOfInaccurateOnes() {
        val model = MapViewModel(activity.application)
        var following = false
        // The last callback records changes to following; handler.following is then set directly,
        // so the listener starts from a following state.
        val handler = FollowCurrentPositionHandler(model, activity, activity, null, {}, { following = it })
        handler.following = true
        val listener = QuickWalkLocationListener(handler)
        // Every fix is at 50.1, 8.65 with the current time; only the accuracy changes.
        fun fix(accuracy: Int) = GeoPositioning(50.1, 8.65, accuracy, System.currentTimeMillis(), -1, "gps")

        // An accurate fix zooms to 20 on the fix itself: 50.1° and 8.65° become
        // GeoPoint(50_100_000, 8_650_000) in millionths of a degree.
        listener.onLocationFound(fix(10))
        assertEquals(20f, model.zoomPosition.value!!.zoom)
        assertEquals(GeoPoint(50_100_000, 8_650_000), model.zoomPosition.value!!.bounds!![0])

        // The first inaccurate fix stores firstFix and leaves the handler active.
        listener.onLocationFound(fix(500))
        assertNotNull(handler.firstFix)
        assertTrue(handler.active)
        // Moving firstFix back 7000 ms stands for seven seconds of inaccurate fixes without
        // waiting; the next such fix stops the handler and posts the message.
        handler.firstFix = System.currentTimeMillis() - 7_000
        listener.onLocationFound(fix(500))
        idle()
        assertFalse(handler.active)
        assertEquals(de.talnolor.android.map.R.string.haf_location_not_accurate_enough_for_quick_walk, model.message.value)
    }
}
