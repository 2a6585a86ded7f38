package app.core

import android.Manifest
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import de.talnolor.app.MainConfig
import de.talnolor.home.view.HomeModuleConnectionRequestView
import de.talnolor.home.view.HomeModuleEosTicketsView
import de.talnolor.home.view.HomeModuleMapView
import de.talnolor.home.view.HomeModuleNearbyDeparturesView
import de.talnolor.home.view.HomeModulePlannedConnectionsView
import de.talnolor.home.view.HomeModuleShortcutsView
import de.talnolor.home.view.HomeModuleView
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

/** The home screen's modules (ObserverDispatch kind 2): as configured at the start, chosen in the editor, tapped. */
@RunWith(RobolectricTestRunner::class)
class HomeModulesTest {
    @get:Rule
    val server = HciStandInRule()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun home(activity: MainActivity) = activity.navigation.getCurrentScreen() as HomeScreenFragment

    private fun types(activity: MainActivity) = home(activity).adapter.moduleViews.map { it.javaClass.simpleName }

    private fun texts(view: android.view.View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theStartShowsTheConfiguredModulesWithTheirContentAndTheNearbyBoardOpensOnATap() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // A fix a few metres from Central Station (50.1, 8.65).
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            android.location.Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 50.1003; longitude = 8.6502; accuracy = 10f
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        val activity = start()

        // The configured modules, in order; a connection request module makes the home screen the planner.
        assertEquals(listOf("HomeModuleConnectionRequestView", "HomeModuleNearbyDeparturesView", "HomeModuleMapView",
            "HomeModulePlannedConnectionsView", "HomeModuleEosTicketsView", "HomeModuleShortcutsView"), types(activity))
        assertEquals("Trip planner", activity.title)
        val modules = home(activity).adapter.moduleViews
        // The planner's request form stands in its module.
        val request = modules[0] as HomeModuleConnectionRequestView
        assertTrue(request.screen!!.isAdded)
        assertTrue(texts(request).containsAll(listOf("Plan a trip", "Search")))
        // The board of the nearest stop, from the server.
        val nearby = modules[1] as HomeModuleNearbyDeparturesView
        await { nearby.station != null && texts(nearby).size > 3 }
        assertEquals("Central Station", nearby.station!!.name)
        assertTrue(texts(nearby).drop(2).any { it.matches(Regex("\\d\\d:\\d\\d  .+")) })
        assertTrue(texts(modules[3]).contains("No saved trips."))
        assertTrue(texts(modules[4]).contains("No tickets."))

        nearby.performClick()
        idle()
        val board = activity.navigation.getCurrentScreen() as StationTableFragment
        assertEquals("Central Station", board.request.station!!.name)
    }

    @Test
    fun theEditorHidesAndShowsAModuleAndTheChoiceStays() {
        var activity = start()
        assertTrue(shadowOf(activity).clickMenuItem(de.talnolor.spf.R.string.haf_action_edit_home_screen))
        idle()
        val list = (activity.navigation.getCurrentScreen() as HomeModuleEditor).requireView() as ListView
        val index = (0 until list.adapter.count).first { list.adapter.getItem(it) == "NEARBY_DEPARTURES" }
        assertTrue(list.isItemChecked(index))
        list.performItemClick(list, index, index.toLong())
        assertFalse(list.isItemChecked(index))
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertFalse("HomeModuleNearbyDeparturesView" in types(activity))
        assertEquals(5, types(activity).size)

        // The choice stays for the next start.
        activity.finish()
        activity = start()
        assertFalse("HomeModuleNearbyDeparturesView" in types(activity))

        assertTrue(shadowOf(activity).clickMenuItem(de.talnolor.spf.R.string.haf_action_edit_home_screen))
        idle()
        val again = (activity.navigation.getCurrentScreen() as HomeModuleEditor).requireView() as ListView
        again.performItemClick(again, index, index.toLong())
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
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
        assertEquals(0, HomeModuleConfig.of("WEATHER").type)
        assertEquals(-1, ModuleTypes.ordinal(0))
        assertEquals("Map", texts(home.adapter.moduleViews[0])[0])

        // An equal list keeps the views.
        val views = ArrayList<HomeModuleView>(home.adapter.moduleViews)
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
}
