/*
 * Sets the LiveData each screen observes and checks the screen's reaction. The map drops its
 * selection and clears its markers, the push message list gets its edit action and closes when its
 * subscription is gone, and the details screen swaps in a reloaded trip. The activity is built
 * lazily on first use, so setup that must come before it is done first. The active-trip test saves
 * a trip and sets HOME_MODULES before it reads the activity. trip gives each connection a key, and
 * a reloaded trip is matched by that key to the one it replaces.
 */
package app.core

import android.os.Looper
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.Journey
import de.talnolor.data.Stop
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.home.view.HomeModuleActiveConnectionView
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.livedata.Event
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import mapengine.StandInMapComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The screens' reactions of ObserverDispatch's kinds other than the home modules (kind 2, HomeModulesTest). */
@RunWith(RobolectricTestRunner::class)
class ObserverKindsTest {
    @get:Rule
    val server = HciStandInRule()

    /**
     * Built only on first access, which lets a test change config and repositories before the
     * activity starts.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    private val northGate = Location("North Gate", 1, GeoPoint(50_120_000, 8_650_000), remoteId = "1001")
    private val airport = Location("Airport", 1, GeoPoint(50_110_000, 8_720_000), remoteId = "2001")

    /** A trip North Gate 08:00 → Airport 08:27, [days] from today. */
    private fun trip(key: String, days: Int): Connection {
        val stops = listOf(Stop(northGate, departureTime = 800), Stop(airport, arrivalTime = 827))
        // ClockTime(days * 24 * 60) moves the date by whole days; negative days give a past trip.
        return Connection(listOf(PublicSection(Journey("B2", stops), stops)), ClockTime(days * 24 * 60), key)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theMapDropsItsSelectionWhenFollowingAndDrawsANewListOfConnections() {
        idle()
        val map = MapScreen.forType("mobilitymap")
        activity.navigation.push(map, null, 7)
        idle()
        // The cast fails unless the map uses StandInMapComponent, whose markers are read below.
        val engine = map.mapComponent as StandInMapComponent
        val station = Location("Central Station", 1, GeoPoint(50_100_000, 8_650_000))
        map.mapViewModel.selectedItem.value = station

        // Kind 1: following the position drops the selection.
        map.mapViewModel.followModeEvent.value = Unit
        // No idle is needed here: setValue on the main thread notifies active observers before it
        // returns.
        assertNull(map.mapViewModel.selectedItem.value)

        // Kind 7: a new list of connections is drawn, its ends marked.
        engine.setMarkers(listOf(station))
        map.mapViewModel.connections.value = emptyList()
        assertTrue(engine.markers.isEmpty())
    }

    @Test
    fun aPushMessageListOffersToEditItsSubscriptionAndLeavesWhenItIsGone() {
        idle()
        val abo = IntervalPushAbo("abo-7", ConnectionRequestParams(Location("Pankow"), Location("Mitte"), null), ClockTime(), ClockTime(60))
        // The repository holds the abo before its list opens.
        PushAboRepository.getInstance().put(abo)
        // The overview is pushed below the list, so closing the list lands on it.
        activity.navigation.push(PushOverviewScreen(), null, 7)
        idle()
        val messages = PushMessageListFragment.newInstance(abo)
        activity.navigation.push(messages, null, 7)
        idle()

        // Kind 14: the subscription gets its helper and an edit action, which opens it in the subscribe screen.
        assertEquals(abo, messages.aboHelper!!.abo)
        assertTrue(shadowOf(activity).clickMenuItem(de.talnolor.spf.R.string.haf_text_push_edit))
        idle()
        assertTrue(activity.navigation.getCurrentScreen() is haf.PushSubscribeFragment)
        activity.navigation.goBack()
        idle()
        // Back returns to the very list fragment that opened the editor.
        assertEquals(messages, activity.navigation.getCurrentScreen())

        // A subscription that is gone closes its list.
        messages.viewModel.setAbo(null)
        idle()
        assertTrue(activity.navigation.getCurrentScreen() is PushOverviewScreen)
    }

    @Test
    fun theActiveTripModuleOpensTheNextSavedTripWhoseReloadReplacesItInTheResultAndTheHistory() {
        val past = trip("recon-past", -2)
        val next = trip("recon-next", 1)
        val later = trip("recon-later", 2)
        // The active trip is the saved one not yet arrived that departs first; none when all have arrived.
        val now = ClockTime().timeMillis
        // past arrived two days ago, and later departs after next, so next is chosen even though
        // it is listed last.
        assertSame(next, HomeModuleActiveConnectionView.activeConnection(listOf(past, later, next).map { HistoryItem(it) }, now))
        assertNull(HomeModuleActiveConnectionView.activeConnection(listOf(HistoryItem(past)), now))

        History.getActiveConnectionRepository().put(next)
        // The configured modules are saved as a comma-joined string and written back in finally,
        // so later tests see them even if an assertion fails.
        val configured = MainConfig.instance.getStringList("HOME_MODULES", "").joinToString(",")
        MainConfig.instance.set("HOME_MODULES", "ACTIVE_CONNECTION")
        try {
            idle()
            val home = activity.navigation.getCurrentScreen() as HomeScreenFragment
            // single() holds because only ACTIVE_CONNECTION is configured.
            val module = home.adapter.moduleViews.single() as HomeModuleActiveConnectionView
            idle()
            assertEquals(android.view.View.VISIBLE, module.connectionView.visibility)
            module.detailsView.performClick()
            idle()
        } finally {
            MainConfig.instance.set("HOME_MODULES", configured)
        }
        val details = activity.navigation.getCurrentScreen() as ConnectionDetailsScreen
        assertEquals("recon-next", details.getCurrentConnection()!!.reconstructionKey)

        // Kind 15: a reloaded trip takes the place of the one of its key in the search result and stays saved, as reloaded.
        val reloaded = trip("recon-next", 3)
        // Set beforehand, so the reaction can be seen clearing it.
        details.reloaded = true
        // next sits at index 1, where the reload should land.
        details.detailsViewModel.searchResult.value = ConnectionList(listOf(later, next))
        details.detailsViewModel.result.value = Event(reloaded)
        idle()
        assertEquals(false, details.reloaded)
        assertSame(reloaded, details.detailsViewModel.searchResult.value!!.connections[1])
        assertSame(reloaded, details.getCurrentConnection())
        // The saved trip now has the reloaded trip's day, three days ahead instead of one.
        assertEquals(reloaded.getDate().getDay(), History.getActiveConnectionRepository().getItem(reloaded)!!.getData().getDate().getDay())
        // Removes the saved trip so that later tests do not find it.
        History.getActiveConnectionRepository().remove(next)
    }
}
