/*
 * Runs the home screen's modules inside a started MainActivity against the server of
 * HciStandInRule. It covers the configured set at start, the HomeModuleEditor that ticks and
 * unticks modules, and what each module opens when tapped. Helpers find modules by class in the
 * HomeScreenFragment's adapter, walk view trees for texts and buttons, and wait with await.
 * nearCentralStation is called before start(), so the location fix and permission exist when the
 * modules first load. tick() changes the module set through the editor and comes back to the home
 * screen.
 */
package app.core

import android.Manifest
import android.content.DialogInterface
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mticket.TickeosActivity
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.store.ticket.TicketDataSource
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.home.view.HomeModuleConnectionRequestView
import de.talnolor.home.view.HomeModuleCustomerLinkView
import de.talnolor.home.view.HomeModuleEosTicketsView
import de.talnolor.home.view.HomeModuleFavoriteConnectionsView
import de.talnolor.home.view.HomeModuleMapView
import de.talnolor.home.view.HomeModuleNearbyDeparturesView
import de.talnolor.home.view.HomeModuleNearbyPoiView
import de.talnolor.home.view.HomeModuleOneFieldSearchView
import de.talnolor.home.view.HomeModulePlannedConnectionsView
import de.talnolor.home.view.HomeModuleRssTabsView
import de.talnolor.home.view.HomeModuleShortcutsView
import de.talnolor.home.view.HomeModuleSimpleSearchView
import de.talnolor.home.view.HomeModuleTakeMeView
import de.talnolor.home.view.HomeModuleTicketLinkListView
import de.talnolor.home.view.HomeModuleView
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The home screen's modules (ObserverDispatch kind 2): as configured at the start, chosen in the editor, tapped. */
@RunWith(RobolectricTestRunner::class)
class HomeModulesTest {
    @get:Rule
    val server = HciStandInRule()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls every 20 ms, idling the main looper each time, until done holds or 10 s pass. On
     * timeout it returns quietly and the next assertion reports the failure.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    /**
     * setup() brings the activity to resumed, and the extra idle() runs the work posted during
     * start-up.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun home(activity: MainActivity) = activity.navigation.getCurrentScreen() as HomeScreenFragment

    private fun types(activity: MainActivity) = home(activity).adapter.moduleViews.map { it.javaClass.simpleName }

    /** [view] and all views inside it, in order. */
    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    private fun texts(view: View): List<String> = all(view).filterIsInstance<TextView>().map { it.text.toString() }

    private fun buttons(view: View) = all(view).filterIsInstance<Button>()

    /**
     * single fails when no view, or more than one, has exactly this text.
     */
    private fun row(view: View, text: String) = all(view).filterIsInstance<TextView>().single { it.text.toString() == text }

    private inline fun <reified T : HomeModuleView> module(activity: MainActivity) = home(activity).adapter.moduleViews.filterIsInstance<T>().single()

    /** A fix a few metres from Central Station (50.1, 8.65), the location permission granted. */
    private fun nearCentralStation() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Worked distance: 0.0003° of latitude is about 33 m, and 0.0002° of longitude at 50.1° is
        // about 14 m. Together that is some 36 m, the figure the places-nearby test expects.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            android.location.Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 50.1003; longitude = 8.6502; accuracy = 10f
                // Both clocks are set to now, so the fix's age is near zero whichever clock is
                // read.
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
    }

    private fun editor(activity: MainActivity): ListView {
        assertTrue(shadowOf(activity).clickMenuItem(de.talnolor.spf.R.string.haf_action_edit_home_screen))
        idle()
        // The editor's root view is the ListView itself.
        return (activity.navigation.getCurrentScreen() as HomeModuleEditor).requireView() as ListView
    }

    /** Ticks the modules of [captions] in the editor and goes back to the home screen, whose modules it gives. */
    private fun tick(activity: MainActivity, vararg captions: String): List<HomeModuleView> {
        val list = editor(activity)
        for (caption in captions) {
            // Items are matched by their toString caption, and first throws when a caption is
            // missing.
            val index = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == caption }
            // Each click toggles the item's check, so ticking a module that is already on would
            // remove it.
            list.performItemClick(list, index, index.toLong())
        }
        // Leaving the editor with back applies the choice to the home screen.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        return home(activity).adapter.moduleViews
    }

    /** The trips' overview opened, once it lists the trips found. */
    private fun overview(activity: MainActivity): ConnectionOverviewFragment {
        await { activity.navigation.getCurrentScreen() is ConnectionOverviewFragment }
        val overview = activity.navigation.getCurrentScreen() as ConnectionOverviewFragment
        // Waits for loading to end before laying out the list, since an empty list would fail the
        // check below.
        await { overview.viewModel.loading.value == false }
        val list = overview.requireView().findViewById<RecyclerView>(R.id.list_connection)
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        assertTrue(list.childCount > 0)
        return overview
    }

    @Test
    fun theStartShowsTheConfiguredModulesWithTheirContentAndTheNearbyBoardOpensOnATap() {
        nearCentralStation()
        val activity = start()

        // The configured modules, in order; a connection request module makes the home screen the planner.
        assertEquals(listOf("HomeModuleConnectionRequestView", "HomeModuleNearbyDeparturesView", "HomeModuleMapView",
            "HomeModulePlannedConnectionsView", "HomeModuleEosTicketsView", "HomeModuleShortcutsView"), types(activity))
        assertEquals("Trip planner", activity.title)
        val modules = home(activity).adapter.moduleViews
        // The planner's request form stands in its module.
        val request = modules[0] as HomeModuleConnectionRequestView
        // The request form is a screen added to the fragment manager, not just a view.
        assertTrue(request.screen!!.isAdded)
        assertTrue(texts(request).containsAll(listOf("Plan a trip", "Search")))
        // The board of the nearest stop, from the server.
        val nearby = modules[1] as HomeModuleNearbyDeparturesView
        await { nearby.station != null && texts(nearby).size > 3 }
        assertEquals("Central Station", nearby.station!!.name)
        // drop(2) skips the module's first two texts. A departure row reads HH:MM, two spaces,
        // then text.
        assertTrue(texts(nearby).drop(2).any { it.matches(Regex("\\d\\d:\\d\\d  .+")) })
        assertTrue(texts(modules[3]).contains("No saved trips."))
        assertTrue(texts(modules[4]).contains("No tickets."))

        nearby.performClick()
        idle()
        val board = activity.navigation.getCurrentScreen() as StationTableFragment
        assertEquals("Central Station", board.request.station!!.name)
    }

    @Test
    fun theEditorOffersEveryModuleUnderItsCaptionHidesAndShowsOneAndTheChoiceStays() {
        var activity = start()
        val list = editor(activity)
        // Every kind the home screen builds, the configured ones first.
        assertEquals(19, list.adapter.count)
        assertEquals(listOf("Plan a trip", "Departures nearby", "Map", "My trips", "My tickets", "Shortcuts", "Take me there", "Customer service"),
            (0 until 8).map { list.adapter.getItem(it).toString() })
        assertEquals("News channel 4", list.adapter.getItem(17).toString())
        // Index 1 is Departures nearby, which starts checked because it is configured.
        val index = 1
        assertTrue(list.isItemChecked(index))
        list.performItemClick(list, index, index.toLong())
        assertFalse(list.isItemChecked(index))
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertFalse("HomeModuleNearbyDeparturesView" in types(activity))
        // The six configured modules minus the unticked one leave 5.
        assertEquals(5, types(activity).size)

        // The choice stays for the next start.
        activity.finish()
        activity = start()
        assertFalse("HomeModuleNearbyDeparturesView" in types(activity))

        val again = editor(activity)
        again.performItemClick(again, index, index.toLong())
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        // Ticked again, it comes back at index 1, its place in the editor's order.
        assertEquals("HomeModuleNearbyDeparturesView", types(activity)[1])
    }

    @Test
    fun aShortcutOpensItsScreen() {
        val activity = start()
        val shortcuts = home(activity).adapter.moduleViews.filterIsInstance<HomeModuleShortcutsView>().single()
        val departures = (0 until shortcuts.childCount).map { shortcuts.getChildAt(it) }
            .filterIsInstance<Button>().single { it.text == "Departures" }
        departures.performClick()
        idle()
        assertTrue(activity.navigation.getCurrentScreen() is StationTableFragment)
    }

    @Test
    fun theTitleFollowsTheModuleSetAndUnknownTypesBuildNoView() {
        // The configured list is kept as a comma-joined string so the finally block can restore it
        // for later tests.
        val configured = MainConfig.instance.getStringList("HOME_MODULES", "").joinToString(",")
        MainConfig.instance.set("HOME_MODULES", "MAP,WEATHER,SHORTCUTS")
        try {
            titleAndTypes()
        } finally {
            MainConfig.instance.set("HOME_MODULES", configured)
        }
    }

    private fun titleAndTypes() {
        val activity = start()
        val home = home(activity)
        // Without a connection request module the screen is the home screen; the unknown type is left out.
        assertEquals("Home", activity.title)
        assertEquals(listOf("HomeModuleMapView", "HomeModuleShortcutsView"), types(activity))
        // WEATHER is not a known type: of() gives type 0, and ordinal(0) is -1, so no view is
        // built for it.
        assertEquals(0, HomeModuleConfig.of("WEATHER").type)
        assertEquals(-1, ModuleTypes.ordinal(0))
        assertEquals("Map", texts(home.adapter.moduleViews[0])[0])

        // An equal list keeps the views.
        val views = ArrayList<HomeModuleView>(home.adapter.moduleViews)
        // A list equal to the current one leaves the existing views in place, checked by identity
        // on the first view.
        ObserverDispatch(home, 2).onChanged(listOf("MAP", "WEATHER", "SHORTCUTS").map(HomeModuleConfig::of))
        assertEquals("Home", activity.title)
        assertSame(views[0], home.adapter.moduleViews[0])

        // A connection request module, wherever it stands, makes it the planner; the views are built anew.
        ObserverDispatch(home, 2).onChanged(listOf("MAP", "CONNECTION_REQUEST").map(HomeModuleConfig::of))
        idle()
        assertEquals("Trip planner", activity.title)
        assertTrue(home.adapter.moduleViews[0] is HomeModuleMapView)
        assertTrue(home.adapter.moduleViews[1] is HomeModuleConnectionRequestView)
        assertTrue((home.adapter.moduleViews[1] as HomeModuleConnectionRequestView).screen!!.isAdded)
    }

    @Test
    fun aPlaceAddedThroughEditPlacesPlansTheTripThereOnATap() {
        nearCentralStation()
        val activity = start()
        tick(activity, "Take me there")
        buttons(module<HomeModuleTakeMeView>(activity)).single { it.text == "Edit places" }.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val search = activity.navigation.getCurrentScreen() as LocationSearchFragment
        // The search field sits in the action bar's custom view, not in the fragment.
        activity.supportActionBar!!.customView.findViewById<EditText>(R.id.input_location_name).setText("Harbour")
        val rows = search.requireView().findViewById<RecyclerView>(R.id.list_location_results)
        // Results arrive later, so each round lays the list out again before counting rows.
        await { rows.measure(1080, 1920); rows.layout(0, 0, 1080, 1920); rows.childCount > 0 }
        (rows.getChildAt(0).findViewById<View>(android.R.id.text1).parent as View).performClick()
        idle()
        await { texts(module<HomeModuleTakeMeView>(activity)).contains("Harbour") }

        row(module<HomeModuleTakeMeView>(activity), "Harbour").performClick()
        val overview = overview(activity)
        // The start comes from the fix near Central Station, and the target from the picked place.
        assertEquals("Central Station", overview.viewModel.requestParams.value!!.start!!.name)
        assertEquals("Harbour", overview.viewModel.requestParams.value!!.target!!.name)
    }

    @Test
    fun aStopTypedInWhereToShowsTheTripsFromHereAndTheFavouriteConnectionsSearchItAgain() {
        nearCentralStation()
        val activity = start()
        tick(activity, "Where to?", "Favourite connections")
        assertTrue(texts(module<HomeModuleFavoriteConnectionsView>(activity)).contains("No favourite connections."))
        module<HomeModuleOneFieldSearchView>(activity).inputView.setText("Harbour")
        buttons(module<HomeModuleOneFieldSearchView>(activity)).single().performClick()
        // Only the destination was typed, so the start is Central Station, taken from the fix.
        assertEquals("Central Station", overview(activity).viewModel.requestParams.value!!.start!!.name)

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        // The search just made is now listed as a favourite connection. Tapping it runs the search
        // again with Harbour as the target.
        row(module<HomeModuleFavoriteConnectionsView>(activity), "Central Station – Harbour").performClick()
        assertEquals("Harbour", overview(activity).viewModel.requestParams.value!!.target!!.name)
    }

    @Test
    fun theTripSearchTicketsCustomerServiceAndMyTicketsModulesOpenTheirScreens() {
        MainConfig.instance.set("CUSTOMER_LINK_URL", "https://service.example/contact")
        val app = RuntimeEnvironment.getApplication()
        // The ticket is valid from 0 until a day (86 400 000 ms) from now, so it is still valid
        // while the test runs.
        val end = System.currentTimeMillis() + 86_400_000L
        TicketDataSource(app, DatabaseProvider.getInstance(app))
            .replaceAll(listOf("""{"purchase_id":"p1","title":"Day pass","validity_begin":0,"validity_end":$end}"""), listOf("p1"))
        val activity = start()
        tick(activity, "Trip search", "Tickets", "Customer service")
        buttons(module<HomeModuleSimpleSearchView>(activity)).single().performClick()
        idle()
        assertTrue(activity.navigation.getCurrentScreen() is ConnectionRequestScreen)
        // Returns to the home screen so the other modules can be tapped.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()

        buttons(module<HomeModuleTicketLinkListView>(activity)).single().performClick()
        // Robolectric records the started activity instead of launching it, and the ticket link
        // targets TickeosActivity.
        assertEquals(TickeosActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        buttons(module<HomeModuleCustomerLinkView>(activity)).single().performClick()
        // The customer link opens the URL configured above.
        assertEquals("https://service.example/contact", shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(texts(module<HomeModuleEosTicketsView>(activity)).contains("Day pass"))
        module<HomeModuleEosTicketsView>(activity).performClick()
        assertEquals(TickeosActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theNewsModulesListTheItemsOfTheirChannelsNewestFirst() {
        // The same local feed file backs both channels, given as name|URL pairs separated by
        // commas.
        val feed = javaClass.classLoader!!.getResource("rss/news.xml")
        MainConfig.instance.set("RSS_CHANNELS", "Network news|$feed,Works|$feed")
        val activity = start()
        tick(activity, "News", "News channel 2")
        val items = listOf("Night buses from Friday", "Works at Market Square", "Line 4 runs every 10 minutes")
        // The feeds load later, so both modules must show all three items before anything is read.
        await { home(activity).adapter.moduleViews.filterIsInstance<HomeModuleRssTabsView>().all { texts(it).containsAll(items) } }
        val (tabs, second) = home(activity).adapter.moduleViews.filterIsInstance<HomeModuleRssTabsView>()
        // The first module shows its title and both channel tabs before the items.
        assertEquals(listOf("News", "Network news", "Works") + items, texts(tabs).take(6))
        // The second module, for channel 2, shows an empty title and only the Works tab.
        assertEquals(listOf("", "Works") + items, texts(second).take(5))
    }

    @Test
    fun placesNearbyListsThePlacesAroundThePositionWithTheirDistance() {
        nearCentralStation()
        val activity = start()
        tick(activity, "Places nearby")
        val list = module<HomeModuleNearbyPoiView>(activity).findViewById<RecyclerView>(R.id.home_module_poi_list)
        await { list.measure(1080, 1920); list.layout(0, 0, 1080, 1920); list.childCount > 0 }
        // 36 m is the fix's distance from Central Station, worked out in nearCentralStation.
        // Places are listed nearest first.
        assertEquals(listOf("Central Station (36 m)", "Market Square (916 m)"), texts(list))
    }
}
