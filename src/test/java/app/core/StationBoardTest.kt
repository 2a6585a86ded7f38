/*
 * Tests the station board against the server that HciStandInRule starts. search opens the board
 * from the menu entry and sets the station and time both on the request and in the input fields.
 * It then taps search and waits until loading is no longer LOADING. rows and texts read each row's
 * title and times as "title / times". The tests cover four things: rows grouped by line and
 * direction, tapping a row to expand it, filtering by product, and the departures and arrivals
 * options. They also cover the error for an unknown station and the input checks that stop a
 * search before anything loads.
 */
package app.core

import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StationBoardTest {
    @get:Rule
    val server = HciStandInRule()

    private val centralStation = Location("Central Station", 1, GeoPoint(50_100_000, 8_650_000), remoteId = "1003")
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls every 20 ms for at most 10 s, idling the main looper each time, and does not fail on
     * timeout, so the caller's assertions report it.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    /** Opens the departures entry from the menu, picks [station] (and [direction]) and taps search. */
    private fun search(station: Location?, direction: String = "", time: Int = 800): StationTableFragment {
        idle()
        activity.navigation.navigateTo(CombinedConnectionDeparture)
        idle()
        val screen = activity.navigation.getCurrentScreen() as StationTableFragment
        val view = screen.requireView()
        // The request and the visible field are both set, so the screen sees the same station
        // either way it reads it.
        screen.request.station = station
        screen.request.date = ClockTime().withTime(time)
        view.findViewById<EditText>(R.id.input_station).setText(station?.name)
        view.findViewById<EditText>(R.id.input_direction).setText(direction)
        view.findViewById<TextView>(R.id.button_search).performClick()
        // This also ends at once when the state stays null, as it does after failed input checks,
        // so those tests return without waiting.
        await { screen.viewModel.loadingState.value != LoadingState.LOADING }
        return screen
    }

    private fun rows(screen: StationTableFragment): List<ConnectionView2> {
        val list = screen.requireView().findViewById<LinearLayout>(R.id.stationtable_list)
        // Every child of the list is expected to be a ConnectionView2 row.
        return (0 until list.childCount).map { list.getChildAt(it) as ConnectionView2 }
    }

    private fun texts(rows: List<ConnectionView2>) = rows.map {
        it.findViewById<TextView>(R.id.text_stationtable_title).text.toString() + " / " + it.findViewById<TextView>(R.id.text_stationtable_times).text
    }

    private fun message(screen: StationTableFragment) = screen.requireView().findViewById<TextView>(R.id.stationtable_message).text.toString()

    @Test
    fun theBoardOfAPickedStopGroupsItsDeparturesWhichExpandAndFilterByProduct() {
        val screen = search(centralStation)

        assertEquals("Departures", activity.title)
        assertEquals(LoadingState.SUCCESS, screen.viewModel.loadingState.value)
        // One row for each line and direction, with its next departure.
        assertEquals(listOf("S3 → Stadium / 08:06", "T1 → Harbour / 08:06", "S3 → West End / 08:07", "T1 → North Gate / 08:07"),
            texts(rows(screen)))

        // Tapping the second row expands it, and its times then list seven departures separated by
        // two spaces.
        rows(screen)[1].performClick()
        assertEquals("T1 → Harbour / 08:06  08:16  08:26  08:36  08:46  08:56  09:06", texts(rows(screen))[1])

        // The filter offers the products on the board; checking trams shows only them, the expanded row stays so.
        val boxes = screen.requireView().findViewById<LinearLayout>(R.id.stationtable_products)
        val products = (0 until boxes.childCount).map { boxes.getChildAt(it) as CheckBox }
        // One checkbox appears per product on the board, in the order shown.
        assertEquals(listOf("Suburban train", "Tram"), products.map { it.text.toString() })
        // Checking Tram leaves only the T1 rows, and the Harbour row keeps its expanded times.
        products[1].performClick()
        assertEquals(listOf("T1 → Harbour / 08:06  08:16  08:26  08:36  08:46  08:56  09:06", "T1 → North Gate / 08:07"),
            texts(rows(screen)))
    }

    @Test
    fun arrivalsAreTheOppositeOptionAndAnUnknownStationFails() {
        idle()
        activity.navigation.navigateTo(CombinedConnectionDeparture)
        idle()
        val view = activity.navigation.getCurrentScreen()!!.requireView()
        val departures = view.findViewById<RadioButton>(R.id.toggle_departures)
        val arrivals = view.findViewById<RadioButton>(R.id.toggle_arrivals)
        // Departures is checked by default, and choosing arrivals unchecks it.
        assertTrue(departures.isChecked)
        arrivals.performClick()
        assertFalse(departures.isChecked)

        // A location with only a name and type is not found, so loading ends in ERROR and the
        // message is shown.
        val screen = search(Location("Nowhere", 1))
        assertEquals(LoadingState.ERROR, screen.viewModel.loadingState.value)
        assertEquals("The place could not be found.", message(screen))
    }

    @Test
    fun theCombinedEntryChecksItsInputBeforeLoading() {
        // The direction is the station itself.
        var screen = search(centralStation, direction = "Central Station")
        assertEquals("The direction is the station itself.", message(screen))
        // A null state shows that no load was started after the failed check.
        assertNull(screen.viewModel.loadingState.value)

        // With no station, the field is empty and the check for a missing station fires.
        screen = search(null)
        assertEquals("Please enter a station.", message(screen))
        assertNull(screen.viewModel.loadingState.value)

        // Another direction passes and keeps the departures going there.
        screen = search(centralStation, direction = "Stadium")
        // Only the row whose direction is Stadium is kept.
        assertEquals(listOf("S3 → Stadium / 08:06"), texts(rows(screen)))
        // The direction field shows the sent request's first direction station and names it for screen readers.
        val direction = screen.requireView().findViewById<EditText>(R.id.input_direction)
        assertEquals("Stadium", direction.text.toString())
        assertEquals("Direction Stadium", direction.contentDescription)
    }
}
