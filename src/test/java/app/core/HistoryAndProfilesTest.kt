/*
 * Drives the history lists, saved trips and profiles through real screens of MainActivity, with
 * HciStandInRule providing the server. Fixed locations and a one-section trip from trip(key) seed
 * the history repositories before an activity starts, so the planner's history tabs show them.
 * rows() lays out a RecyclerView so its rows exist before they are read or clicked.
 * HistoryList.build is also checked directly for row kinds and order. The profile tests run the
 * list's menu dialogs and the cloud merge, then reset the config and CloudSession afterwards.
 */
package app.core

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.Stop
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.viewmodels.EmptyListTextHistoryViewModel
import de.talnolor.data.history.viewmodels.HeaderHistoryViewModel
import de.talnolor.data.history.viewmodels.HistoryItemHistoryViewModel
import de.talnolor.home.view.HomeModulePlannedConnectionsView
import de.talnolor.navigation.NavigationManagerProvider
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HistoryAndProfilesTest {
    @get:Rule
    val server = HciStandInRule()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * GeoPoint takes microdegrees: 50_120_000 and 8_650_000 are 50.12° and 8.65°.
     */
    private val northGate = Location("North Gate", 1, GeoPoint(50_120_000, 8_650_000), remoteId = "1001")
    private val airport = Location("Airport", 1, GeoPoint(50_110_000, 8_720_000), remoteId = "2001")

    /**
     * Builds a connection with one public section on journey B2, from North Gate at 800 (08:00) to
     * Airport at 827 (08:27). The key is stored as the reconstruction key so tests can tell trips
     * apart.
     */
    private fun trip(key: String): Connection {
        val stops = listOf(Stop(northGate, departureTime = 800), Stop(airport, arrivalTime = 827))
        return Connection(listOf(PublicSection(Journey("B2", stops), stops)), ClockTime(24 * 60), key)
    }

    /**
     * Measuring and laying out at 1080×4000 makes the RecyclerView bind its rows, so childCount
     * covers them. A row without a text_history_item view, such as a header, is taken as a
     * TextView itself.
     */
    private fun rows(list: RecyclerView): List<TextView> {
        list.measure(1080, 4000)
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById(R.id.text_history_item) ?: list.getChildAt(it) as TextView }
    }

    @Test
    fun thePlannersHistoryFillsTheFormAndOpensASavedTrip() {
        val saved = trip("recon-history")
        // The saved trip and the recent search are stored before the activity is built, so the
        // planner finds them when it opens.
        History.getActiveConnectionRepository().put(saved)
        ConnectionHistory.instance.add(ConnectionRequestParams(northGate, airport, null))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val planner = PlannerSteps.openPlanner(activity)
        val list = planner.requireView().findViewById<RecyclerView>(R.id.list_history)

        // The locations tab: the recent searches, newest first, under their header.
        val searches = rows(list)
        assertEquals("Recent searches", searches[0].text.toString())
        assertEquals("North Gate → Airport", searches[1].text.toString())
        (searches[1].parent as View).performClick()
        idle()
        assertEquals("North Gate", planner.viewModel.requestParams.value!!.start!!.name)
        assertEquals("Airport", planner.viewModel.requestParams.value!!.target!!.name)

        // The connections tab: the saved trip opens in the details, as an offline connection.
        val tabs = planner.requireView().findViewById<TabLayout>(R.id.tabhost_history)
        // Tab 1 switches the same list to saved trips, so rows() is read again because the bound
        // rows change.
        tabs.getTabAt(1)!!.select()
        idle()
        val trips = rows(list)
        // Only the end of the text is pinned. The times come from the trip's 800 and 827.
        assertTrue(trips[0].text.toString(), trips[0].text.endsWith("08:00 North Gate – 08:27 Airport"))
        (trips[0].parent as View).performClick()
        idle()
        val details = activity.navigation.getCurrentScreen() as ConnectionDetailsScreen
        assertEquals("Trip details", activity.title)
        // assertSame proves the details screen holds the very object put into the repository.
        assertSame(saved, details.getCurrentConnection())
        assertTrue(details.requireArguments().getBoolean("de.talnolor.arguments.details.forOfflineconnection"))
    }

    @Test
    fun aTripsDetailsSaveItToMyTripsAndOpenTheCalendarAndItsNavigation() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val details = PlannerSteps.openFirstConnection(activity, northGate, airport, ClockTime(24 * 60))
        val trip = details.getCurrentConnection()!!
        // Each tap first checks the button is visible, so a hidden quick action fails here rather
        // than being clicked anyway.
        fun tap(id: Int) = details.requireView().findViewById<View>(id).run { assertEquals(View.VISIBLE, visibility); performClick(); idle() }
        tap(R.id.button_quickaction_save)
        assertEquals("Trip saved", activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        tap(R.id.button_quickaction_calendar)
        // The calendar action starts an ACTION_INSERT intent, which Robolectric records instead of
        // launching.
        assertEquals(Intent.ACTION_INSERT, shadowOf(activity).nextStartedActivity.action)
        tap(R.id.button_quickaction_navigate)
        // The map screen may appear only after later work, so the test waits for it before reading
        // the navigation state.
        PlannerSteps.await { activity.navigation.getCurrentScreen() is NavigationMapScreen }
        val navigation = NavigationManagerProvider.getNavigationState(activity)
        assertSame(trip, navigation.connection)
        // Ends the navigation before a second activity starts in the same test.
        navigation.stop()

        // The next start lists it first in My trips; a tap opens it.
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // The second activity starts on the home screen, and exactly one planned-connections
        // module is expected there.
        val myTrips = (next.navigation.getCurrentScreen() as HomeScreenFragment).adapter.moduleViews.filterIsInstance<HomeModulePlannedConnectionsView>().single()
        // The row read is the module's second-to-last child, whose first child is the trip's
        // TextView.
        val row = ((myTrips.getChildAt(myTrips.childCount - 2) as ViewGroup).getChildAt(0) as TextView)
        assertEquals("North Gate – Airport", row.text.toString())
        row.performClick()
        idle()
        // Opening the row restores a trip with the saved reconstruction key.
        assertEquals(trip.reconstructionKey, (next.navigation.getCurrentScreen() as ConnectionDetailsScreen).getCurrentConnection()!!.reconstructionKey)
    }

    @Test
    fun historyRowsComeInTheirKindsAndOrder() {
        val older = HistoryItem(northGate, 1)
        val newer = HistoryItem(airport, 2)
        val request = ConnectionRequestParams(northGate, airport, null)
        // build takes the tab, the saved trips, the recent requests and the stored items. Here one
        // request and two locations give five rows.
        val rows = HistoryList.build(HistoryTabsHelper.TAB_LOCATIONS, emptyList(), listOf(request), listOf(newer, older))
        // Rows 0 and 2 share type 6, the type of the searches header at row 0. Rows 3 and 4 hold
        // the locations in the order given, newer first.
        assertEquals(listOf(6, 2, 6, 0, 0), rows.map { it.type })
        assertEquals(R.string.haf_history_searches, (rows[0] as HeaderHistoryViewModel).titleRes)
        assertEquals(listOf(airport, northGate), rows.drop(3).map { (it as HistoryItemHistoryViewModel).historyItem.getData() })
        // Every row needs its own itemId, since a duplicate would shrink the set below the row
        // count.
        assertEquals(rows.size, rows.map { it.itemId }.toSet().size)

        // Nothing kept: a text; no saved trip: a text with a button to plan one.
        assertEquals(listOf(5), HistoryList.build(HistoryTabsHelper.TAB_LOCATIONS, emptyList(), emptyList(), emptyList()).map { it.type })
        // A recent request and a location don't count on the connections tab. Without a saved trip
        // the only row is the empty text with the plan-a-trip button.
        val noTrips = HistoryList.build(HistoryTabsHelper.TAB_CONNECTIONS, emptyList(), listOf(request), listOf(older))
        assertEquals(R.string.haf_history_plan_trip, (noTrips.single() as EmptyListTextHistoryViewModel).buttonRes)
        // Trips keep the order they are passed in, b before a, and each becomes a row of type 1.
        val trips = HistoryList.build(HistoryTabsHelper.TAB_CONNECTIONS, listOf(HistoryItem(trip("b")), HistoryItem(trip("a"))), emptyList(), emptyList())
        assertEquals(listOf("b", "a"), trips.map { ((it as HistoryItemHistoryViewModel).historyItem.getData() as Connection).reconstructionKey })
        assertEquals(listOf(1, 1), trips.map { it.type })
    }

    /** Types [name] into the "New profile" dialog of the list's menu and confirms it. */
    private fun newProfile(activity: MainActivity, name: String) {
        // clickMenuItem returns false when the menu has no such item, which fails here before any
        // dialog is read.
        assertTrue(shadowOf(activity).clickMenuItem(R.string.haf_profiles_new))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Searches the dialog's view tree depth-first for the first EditText.
        fun find(view: View): EditText? = view as? EditText ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(dialog.window!!.decorView)!!.setText(name)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun aProfileSavesThePlannersOptionsAndAPickedOneGivesThemBack() {
        val repository = AppHelpers.getRepository()
        // Clears every stored profile, so the list starts with Bike alone.
        repository.profiles.value.orEmpty().forEach { repository.deleteProfile(it) }
        repository.saveProfile(Profile("p-bike", "Bike", null))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        activity.navigation.navigateTo(ConnectionSearch)
        idle()
        val planner = activity.navigation.getCurrentScreen() as ConnectionRequestScreen
        val request = planner.presenter.requestParams
        // Max changes is set to 0 before Work is created, so Work stores 0.
        request.update { it.setOptionValue(OptionsFragment.KEY_MAX_CHANGES, true, 0) }
        assertTrue(shadowOf(activity).clickMenuItem(R.string.haf_option_profile_select))
        idle()
        val profile = activity.navigation.getCurrentScreen() as ProfileFragment
        profile.requireView().findViewById<View>(R.id.button_profile_choose).performClick()
        idle()
        val list = activity.navigation.getCurrentScreen() as ProfileListFragment
        assertEquals("Profiles", activity.title)

        // "New profile" keeps the request's options under a name; a name taken already is warned of and not kept.
        newProfile(activity, "Work")
        // This name differs only in case and is still refused, so the name check ignores case. The
        // list stays Bike, Work.
        newProfile(activity, "work")
        assertEquals("A profile of this name already exists.", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Bike", "Work"), repository.profiles.value!!.map { it.name })
        val listView = list.requireView().findViewById<ListView>(R.id.list_profiles)
        // The ListView is laid out before each read so its children reflect the current profiles.
        listView.measure(1080, 1920)
        listView.layout(0, 0, 1080, 1920)
        val names = (0 until listView.childCount).map { listView.getChildAt(it).findViewById<TextView>(R.id.text_profile_name).text.toString() }
        assertEquals(listOf("Bike", "Work"), names)

        // Held long: asked, then deleted.
        listView.getChildAt(0).performLongClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Delete this profile?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("Work"), repository.profiles.value!!.map { it.name })

        // Tapped: the profile goes back to the requester, which selects it and gives the planner its options.
        request.update { it.setOptionValue(OptionsFragment.KEY_MAX_CHANGES, true, 3) }
        listView.measure(1080, 1920)
        listView.layout(0, 0, 1080, 1920)
        listView.getChildAt(0).performClick()
        idle()
        // Picking returns to the ProfileFragment that opened the list, and that fragment's
        // pendingId is then null.
        assertSame(profile, activity.navigation.getCurrentScreen())
        assertEquals("Work", repository.selectedProfile.value!!.name)
        assertEquals(null, profile.pendingId)
        assertEquals("Work", profile.requireView().findViewById<TextView>(R.id.text_profile_selected).text.toString())
        assertEquals(0, request.value!!.findValue(OptionsFragment.KEY_MAX_CHANGES, true))
    }

    @Test
    fun theCloudMergeOfProfilesNeedsASessionAndAToken() {
        // Cloud profiles are switched on for this test only. The finally block switches them off
        // and clears CloudSession.initialized so later tests start without a session.
        MainConfig.instance.set("CLOUD_PROFILES_ENABLED", "true")
        try {
            val results = mutableListOf<Any?>()
            val callback = object : CloudMergeSource.MergeCallback<List<Profile>> {
                override fun onSuccess(element: List<Profile>?) { results.add(element?.map { it.name }) }
                override fun onError(error: MergeError) { results.add(error.kind) }
            }
            val repository = CloudProfileRepository()
            repository.saveProfile(Profile("p-home", "Home", null))
            idle()
            // Without an initialised session the merge fails with CLOUD_READ_ERROR. The result is
            // checked with no wait, so this path reports before syncWithCloud returns.
            CloudSession.initialized = false
            repository.syncWithCloud(callback)
            assertEquals(listOf<Any?>(MergeError.Kind.CLOUD_READ_ERROR), results)

            // A session without a user token: nothing is read, nothing changes.
            results.clear()
            CloudSession.initialized = true
            CloudSession.storage.put("cloud.userToken", null)
            repository.syncWithCloud(callback)
            // A fixed 200 ms sleep gives any background callback time to land, so the empty list
            // shows none came.
            Thread.sleep(200)
            assertEquals(emptyList<Any?>(), results)

            // With a token the cloud's profiles are merged in, on their own thread.
            CloudSession.storage.put("cloud.userToken", "user-1")
            // The cloud value under the user's token prefix is a JSON array of serialized
            // profiles, here holding Gym alone.
            CloudSession.storage.put("user-1/hfsMobilityProfiles", org.json.JSONArray(listOf(ProfileSerializer().serialize(Profile("p-gym", "Gym", null)))).toString())
            repository.syncWithCloud(callback)
            // The merge reports on another thread, so results is polled every 20 ms for up to 5 s.
            val end = System.currentTimeMillis() + 5000
            while (results.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
            // The local Home comes first, followed by the cloud's Gym.
            assertEquals(listOf<Any?>(listOf("Home", "Gym")), results)
            // Runs pending main-thread work so profiles shows the merged list.
            idle()
            assertEquals(listOf("Home", "Gym"), repository.profiles.value!!.map { it.name })
        } finally {
            MainConfig.instance.set("CLOUD_PROFILES_ENABLED", "false")
            CloudSession.initialized = false
        }
    }
}
