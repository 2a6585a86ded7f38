package app.core

import android.content.pm.ShortcutManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.app.ConnectionGroupSettings
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import push.PushStandIn

@RunWith(RobolectricTestRunner::class)
class ConnectionOverviewTest {
    @get:Rule
    val servers: RuleChain = RuleChain.outerRule(HciStandInRule()).around(PushStandInRule())

    private val northGate = Location("North Gate", 1, GeoPoint(50_120_000, 8_650_000), remoteId = "1001")
    private val airport = Location("Airport", 1, GeoPoint(50_110_000, 8_720_000), remoteId = "2001")
    /**
     * JUnit makes a new test instance per test, so every test starts with its own MainActivity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the trip planner from the start, sets its request as MainActivity.planDeparture does and taps search. */
    private fun search(target: Location?, time: Int = 800, departure: Boolean = true, maxChanges: Int? = null): ConnectionRequestScreen {
        val request = PlannerSteps.openPlanner(activity)
        request.viewModel.requestParams.update {
            // time is hours × 100 + minutes, so 800 asks from 08:00 and 2330 from 23:30, as the
            // listed times bear out.
            it.start = northGate; it.target = target; it.date = ClockTime().withTime(time); it.isDeparture = departure
            // The option is set only when a value is given, so other tests search with the
            // planner's default.
            maxChanges?.let { m -> it.setOptionValue(OptionsFragment.KEY_MAX_CHANGES, true, m) }
        }
        request.requireView().findViewById<View>(R.id.button_search).performClick()
        // Runs the navigation's pending fragment transaction, so the overview is the current
        // screen when search returns.
        activity.supportFragmentManager.executePendingTransactions()
        return request
    }

    /** Waits for [done], letting the stand-in answer and the main looper run. */
    private fun await(done: () -> Boolean) {
        // Polls for at most 10 s; if done never holds, the loop ends and the next assertion fails
        // rather than the test hanging.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    private fun overview(): ConnectionOverviewFragment =
        (activity.navigation.getCurrentScreen() as ConnectionOverviewFragment).also { o -> await { o.viewModel.loading.value == false } }

    private fun rows(overview: ConnectionOverviewFragment, id: Int = R.id.list_connection): List<TextView> {
        val list = overview.requireView().findViewById<RecyclerView>(id)
        // Only laid-out children exist, so only the rows that fit into 1920 px are returned.
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    private fun texts(rows: List<TextView>) = rows.map { it.text.toString() }

    private fun sections(details: ConnectionDetailsScreen): List<String> {
        val list = details.requireView().findViewById<ViewGroup>(R.id.list_connection)
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            // Each leg row is shown as its first text and its second text joined by " / ".
            row.findViewById<TextView>(android.R.id.text1).text.toString() + " / " + row.findViewById<TextView>(android.R.id.text2).text
        }
    }

    /** Lets go of a pull on the details' swipe-refresh layout: the spinner shows and its listener runs, until the reload ends. */
    private fun pull(details: ConnectionDetailsScreen) {
        val layout = details.swipeRefresh!!
        // SwipeRefreshLayout has no getter for its listener, and setting isRefreshing does not
        // call it, so the field is read reflectively and the listener called as a released pull
        // would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout)
        layout.isRefreshing = true
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The screen clears the spinner when the reload ends, success or not.
        await { !layout.isRefreshing }
    }

    private fun openFirstConnection(): ConnectionDetailsScreen {
        search(airport)
        rows(overview())[0].performClick()
        idle()
        return activity.navigation.getCurrentScreen() as ConnectionDetailsScreen
    }

    @Test
    fun theFoundConnectionsAreListedRefreshedAndOpenInTheDetails() {
        search(airport)
        val overview = activity.navigation.getCurrentScreen() as ConnectionOverviewFragment
        val progress = overview.requireView().findViewById<View>(R.id.progress_planner_loading)
        assertEquals(View.VISIBLE, progress.visibility)
        await { overview.viewModel.loading.value == false }
        assertEquals("Connections", activity.title)
        assertEquals(View.GONE, progress.visibility)
        // Three trips, then the Earlier and Later rows.
        val found = listOf("08:00 North Gate – 08:27 Airport", "08:20 North Gate – 08:42 Airport", "08:30 North Gate – 08:57 Airport",
            "Earlier", "Later")
        assertEquals(found, texts(rows(overview)))

        // The menu's refresh searches again: a loading row while the stand-in answers, then the same trips.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.haf_action_refresh))
        // While the refresh runs, the old trips stay listed and a loading row is appended.
        assertEquals(found + "Loading connections", texts(rows(overview)))
        await { overview.viewModel.loading.value == false }
        assertEquals(found, texts(rows(overview)))

        rows(overview)[0].performClick()
        idle()
        val details = activity.navigation.getCurrentScreen() as ConnectionDetailsScreen
        assertEquals("Trip details", activity.title)
        // The details get the search's params, which "Show alternatives", reminder and push need.
        assertEquals("Airport", details.requestParams!!.target!!.name)
        val shown = details.getCurrentConnection()!!
        val legs = listOf("08:00  North Gate / 08:09  Market Square", "08:09  Market Square / 08:11  Market Square East",
            "08:17  Market Square East / 08:27  Airport")
        assertEquals(legs, sections(details))

        // A pull rebuilds it from its ctxRecon with current data.
        pull(details)
        // A pull gives a new Connection object built from the same reconstruction key, with the
        // same legs and no error toast.
        assertNotSame(shown, details.getCurrentConnection())
        assertEquals(shown.reconstructionKey, details.getCurrentConnection()!!.reconstructionKey)
        assertEquals(legs, sections(details))
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun earlierAndLaterTripsAreAddedByTheirButtons() {
        search(airport)
        // The last row is Later, and it adds trips after the shown ones.
        rows(overview()).last().performClick()
        await { overview().viewModel.loading.value == false }
        rows(overview()).first { it.text == "Earlier" }.performClick()
        await { overview().viewModel.loading.value == false }
        val shown = texts(rows(overview()))
        // 3 found trips, 3 later ones and 3 earlier ones make nine times in order; take(5) reads
        // each row's departure time.
        assertEquals(listOf("07:20", "07:30", "07:50", "08:00", "08:20", "08:30", "08:50", "09:00", "09:20"), shown.dropLast(2).map { it.take(5) })
        assertEquals(listOf("Earlier", "Later"), shown.takeLast(2))
    }

    @Test
    fun theMostChangesOptionReachesTheSearch() {
        // North Gate to Airport takes a change: with none allowed the stand-in finds no trip.
        search(airport, maxChanges = 0)
        // A failed search lists the error and an empty-result row instead of trips.
        assertEquals(listOf("The request failed.", "No connections found"), texts(rows(overview())))
    }

    @Test
    fun theGroupsToggleListsAllGroupsAndAChosenOneSearchesAgainAndStaysChosen() {
        // The chosen group is kept in a singleton across tests, so it is cleared to get the
        // default choice.
        ConnectionGroupSettings.getInstance().selectedGroupId = null
        search(airport)
        val overview = overview()
        // Four groups, three columns: the last toggle (OnClickDispatcher kind 20) opens the list of all.
        val toggles = rows(overview, R.id.connection_group_toggle_layout)
        // With four groups and three columns, two toggles show groups and the last opens the full
        // list.
        assertEquals(listOf("A", "B", "…"), texts(toggles))
        assertTrue(toggles[0].isSelected)
        toggles[2].performClick()
        idle()
        val list = overview.requireView().findViewById<View>(R.id.connection_group_list_layout)
        assertEquals(View.VISIBLE, list.visibility)

        // The fourth list row, group D, closes the list and starts a new search at once, so
        // loading is already true.
        rows(overview, R.id.connection_group_list_layout)[3].performClick()
        assertEquals(View.GONE, list.visibility)
        assertEquals("D", overview.viewModel.groupSelection.value!!.groupId)
        assertEquals(true, overview.viewModel.loading.value)
        await { overview.viewModel.loading.value == false }
        assertEquals("08:00 North Gate – 08:27 Airport", texts(rows(overview))[0])
        search(airport)
        // A later search keeps D chosen.
        assertEquals("D", overview().viewModel.groupSelection.value!!.groupId)
    }

    @Test
    fun theIntervalButtonSubscribesTheSearchsHourAtThePushServer() {
        // The push store is a singleton, so it is emptied for the counts below.
        PushAboRepository.getInstance().store.clear()
        search(airport)
        val button = overview().requireView().findViewById<TextView>(R.id.button_push_interval_setup)
        assertTrue(button.isShown)
        assertEquals("Alert me on this commute", button.text.toString())
        button.performClick()
        idle()

        val screen = activity.navigation.getCurrentScreen() as haf.PushSubscribeFragment
        screen.requireView().findViewById<View>(R.id.push_interval_save).performClick()
        await { PushAboRepository.getInstance().store.isNotEmpty() }
        val abo = PushAboRepository.getInstance().store.values.single() as IntervalPushAbo
        val kept = PushStandIn.abos.getValue(abo.id!!)
        assertEquals("North Gate – Airport", kept.get("description").asString)
        // The subscription covers the hour from the search time: 800 to 900.
        assertEquals(listOf(800, 900), listOf(kept.get("begin").asInt, kept.get("end").asInt))

        // A search's hour from 23:30 ends the next day, at 00:30.
        search(Location("Central Station", 1, GeoPoint(50_100_000, 8_650_000), remoteId = "1003"), time = 2330)
        overview().requireView().findViewById<View>(R.id.button_push_interval_setup).performClick()
        idle()
        (activity.navigation.getCurrentScreen() as haf.PushSubscribeFragment).requireView().findViewById<View>(R.id.push_interval_save).performClick()
        await { PushAboRepository.getInstance().store.size == 2 }
        // The one entry whose id differs from the first subscription is the new one.
        val late = PushStandIn.abos.getValue(PushAboRepository.getInstance().store.values.single { it.id != abo.id }.id!!)
        // 2330 + 100 passes midnight, so the end wraps to 30 rather than 2430.
        assertEquals(listOf(2330, 30), listOf(late.get("begin").asInt, late.get("end").asInt))
    }

    @Test
    fun addToHomeScreenPinsAShortcutThatSearchesTheTrip() {
        search(airport)
        overview()
        assertTrue(shadowOf(activity).clickMenuItem(R.string.haf_shortcut_menu_item))
        val shortcuts = activity.getSystemService(ShortcutManager::class.java)
        await { shortcuts.pinnedShortcuts.isNotEmpty() }
        assertEquals("North Gate – Airport", shortcuts.pinnedShortcuts.single().longLabel.toString())

        // The pinned shortcut's intent starts a new activity, which searches the same trip right
        // away.
        val started = Robolectric.buildActivity(MainActivity::class.java, shortcuts.pinnedShortcuts.single().intent).setup().get()
        await { (started.navigation.getCurrentScreen() as? ConnectionOverviewFragment)?.viewModel?.loading?.value == false }
        val found = (started.navigation.getCurrentScreen() as ConnectionOverviewFragment).viewModel.requestParams.value!!
        assertEquals(listOf("North Gate", "Airport"), listOf(found.start!!.name, found.target!!.name))
    }

    @Test
    fun aConnectionTheServerCannotRebuildStaysWithTheReason() {
        val details = openFirstConnection()
        val stale = Connection(details.getCurrentConnection()!!.sections, ClockTime(), "20250101|R:T1:0:7:0:9")
        ConnectionHolder.obtain(activity, details).setConnection(stale, null)
        idle()

        pull(details)

        assertEquals("This connection can no longer be refreshed. Please search again.", ShadowToast.getTextOfLatestToast())
        // The failed refresh keeps the stale connection shown, shows the reason as a toast and
        // stops the spinner.
        assertSame(stale, details.getCurrentConnection())
        assertFalse(details.swipeRefresh!!.isRefreshing)
    }

    @Test
    fun noConnectionShowsTheFailedSearch() {
        // Nothing arrives by 03:00: the stand-in answers NO_CONNECTION.
        search(airport, time = 300, departure = false)
        val overview = overview()

        // No connection is treated as a failed request, both in the list and in a toast.
        assertEquals(listOf("The request failed.", "No connections found"), texts(rows(overview)))
        assertEquals("The request failed.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anIncompleteRequestIsNotSearched() {
        // Without a target, the request screen stays current and says what is missing.
        val request = search(null)

        assertSame(request, activity.navigation.getCurrentScreen())
        assertEquals("Please enter a destination.", ShadowToast.getTextOfLatestToast())
        // Through the input check: no start, then neither.
        request.viewModel.requestParams.update { it.start = null; it.target = airport }
        request.requireView().findViewById<View>(R.id.button_search).performClick()
        assertEquals("Please enter a start.", ShadowToast.getTextOfLatestToast())
        request.viewModel.requestParams.update { it.target = null }
        request.requireView().findViewById<View>(R.id.button_search).performClick()
        assertEquals("Please enter a start and a destination.", ShadowToast.getTextOfLatestToast())
        assertSame(request, activity.navigation.getCurrentScreen())
    }
}
