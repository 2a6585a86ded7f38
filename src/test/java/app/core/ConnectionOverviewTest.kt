package app.core

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.Stop
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConnectionOverviewTest {
    private val start = Location("Hauptbahnhof", geoPoint = GeoPoint(52.52, 13.37))
    private val target = Location("Marktplatz", geoPoint = GeoPoint(52.51, 13.40))

    /** Opens the trip planner from the start, sets its request as MainActivity.planDeparture does and taps search. */
    private fun search(target: Location?): Pair<MainActivity, ConnectionRequestScreen> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.navigation.navigateTo(ConnectionSearch)
        shadowOf(Looper.getMainLooper()).idle()
        val request = activity.navigation.getCurrentScreen() as ConnectionRequestScreen
        request.viewModel.requestParams.update { it.start = start; it.target = target }
        request.requireView().findViewById<View>(R.id.button_search).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        return activity to request
    }

    private fun searchFromRequestScreen(): Pair<MainActivity, ConnectionOverviewFragment> {
        val activity = search(target).first
        return activity to activity.navigation.getCurrentScreen() as ConnectionOverviewFragment
    }

    private fun awaitSearch(overview: ConnectionOverviewFragment) {
        while (overview.viewModel.loading.value == true) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun rows(overview: ConnectionOverviewFragment): List<TextView> {
        val list = overview.requireView().findViewById<RecyclerView>(R.id.list_connection)
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    @Test
    fun searchShowsTheOverviewWithTheFailedSearch() {
        val (activity, overview) = searchFromRequestScreen()
        val view = overview.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.progress_planner_loading).visibility)
        // HciClient reaches no server, so the search fails.
        awaitSearch(overview)
        assertEquals("Connections", activity.title)
        assertEquals(View.GONE, view.findViewById<View>(R.id.progress_planner_loading).visibility)
        assertEquals(listOf("The request failed.", "No connections found"), rows(overview).map { it.text.toString() })
        assertEquals("The request failed.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anIncompleteRequestIsNotSearched() {
        val (activity, request) = search(null)

        assertSame(request, activity.navigation.getCurrentScreen())
    }

    @Test
    fun aTapOnAFoundConnectionOpensItsDetails() {
        val (activity, overview) = searchFromRequestScreen()
        awaitSearch(overview)
        val stops = listOf(Stop(start, departureTime = 1005), Stop(target, arrivalTime = 1031))
        val connection = Connection(listOf(PublicSection(Journey("S 1", stops), stops)), ClockTime())
        overview.viewModel.setResult(ConnectionList(listOf(connection)))
        shadowOf(Looper.getMainLooper()).idle()

        val row = rows(overview).single()
        assertEquals("10:05 Hauptbahnhof – 10:31 Marktplatz", row.text.toString())
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val details = activity.navigation.getCurrentScreen() as ConnectionDetailsScreen
        assertEquals("Trip details", activity.title)
        assertSame(connection, details.getCurrentConnection())
        val section = details.requireView().findViewById<ViewGroup>(R.id.list_connection).getChildAt(0)
        assertEquals("10:05  Hauptbahnhof", section.findViewById<TextView>(android.R.id.text1).text.toString())
        assertEquals("10:31  Marktplatz", section.findViewById<TextView>(android.R.id.text2).text.toString())
    }
}
