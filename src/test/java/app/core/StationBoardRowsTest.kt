/*
 * Checks two pieces of the station board screen that CombinedConnectionDeparture opens. The first
 * test searches Central Station through the server that HciStandInRule starts and waits for
 * SUCCESS. It then taps the second row and checks that the expand icon's content description
 * switches between show and hide. The second test feeds false and then true to a DispatchObserver
 * built with the screen and 2, and checks that the departures and arrivals toggles are disabled
 * and enabled to match.
 */
package app.core

import android.os.Looper
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StationBoardRowsTest {
    @get:Rule
    val server = HciStandInRule()

    /**
     * JUnit builds a new instance for each test method, so each test gets its own started
     * activity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openBoard(): StationTableFragment {
        // Idling first lets the activity's startup work finish before navigation.
        idle()
        activity.navigation.navigateTo(CombinedConnectionDeparture)
        idle()
        return activity.navigation.getCurrentScreen() as StationTableFragment
    }

    @Test
    fun theExpandIconOfARowTellsWhetherItsDetailsShow() {
        val screen = openBoard()
        val view = screen.requireView()
        screen.request.station = Location("Central Station", 1, GeoPoint(50_100_000, 8_650_000), remoteId = "1003")
        screen.request.date = ClockTime().withTime(800)
        view.findViewById<EditText>(R.id.input_station).setText("Central Station")
        view.findViewById<TextView>(R.id.button_search).performClick()
        val end = System.currentTimeMillis() + 10_000
        // Waits for SUCCESS itself, because the rows are only read after a finished load, with
        // polling every 20 ms for up to 10 s.
        while (screen.viewModel.loadingState.value != LoadingState.SUCCESS && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
        val list = view.findViewById<LinearLayout>(R.id.stationtable_list)
        // Looks the icon up again on each call, always in the list's second child.
        fun icon() = list.getChildAt(1).findViewById<ImageView>(R.id.stationtable_expand_icon)

        assertEquals("Show details", icon().contentDescription)
        // Each tap flips the row between expanded and collapsed.
        list.getChildAt(1).performClick()
        assertEquals("Hide details", icon().contentDescription)
        list.getChildAt(1).performClick()
        assertEquals("Show details", icon().contentDescription)
    }

    @Test
    fun theOverviewOptionsFollowTheirState() {
        val screen = openBoard()
        val departures = screen.requireView().findViewById<RadioButton>(R.id.toggle_departures)
        val arrivals = screen.requireView().findViewById<RadioButton>(R.id.toggle_arrivals)

        // A new observer is used for each value, and false must disable both toggles.
        DispatchObserver<Boolean?>(screen, 2).onChanged(false)
        assertFalse(departures.isEnabled || arrivals.isEnabled)
        DispatchObserver<Boolean?>(screen, 2).onChanged(true)
        assertTrue(departures.isEnabled && arrivals.isEnabled)
    }
}
