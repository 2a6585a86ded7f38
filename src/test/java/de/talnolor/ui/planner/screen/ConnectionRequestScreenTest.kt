/*
 * Opens the trip planner's ConnectionRequestScreen and fills its form as a user would. The tests
 * type a stop into the location search, take the current position, refine a place in a second
 * search, and pick a date and time. A field tap pushes a LocationSearchFragment onto the
 * navigation, and its results come from background searches against the HciStandInRule server. A
 * picked row returns to the form and writes the location into the view model's requestParams.
 * await and rows poll the main looper because those searches finish on other threads.
 */
package de.talnolor.ui.planner.screen

import android.Manifest
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.HciStandInRule
import app.core.LocationSearchFragment
import app.core.MainActivity
import app.core.PlannerSteps
import de.talnolor.android.R
import de.talnolor.data.Location
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDatePickerDialog
import org.robolectric.shadows.ShadowTimePickerDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ConnectionRequestScreenTest {
    @get:Rule
    val server = HciStandInRule()

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the trip planner from the menu entry and gives its screen. */
    private fun openPlanner(): ConnectionRequestScreen {
        return PlannerSteps.openPlanner(activity)
    }

    /**
     * Looks the view up in the screen's own layout; the date-time and now buttons are read as
     * TextViews too.
     */
    private fun ConnectionRequestScreen.field(id: Int) = requireView().findViewById<TextView>(id)

    /** Taps the form's field [id] and gives the location search it opens. */
    private fun ConnectionRequestScreen.openSearch(id: Int): LocationSearchFragment {
        field(id).performClick()
        idle()
        // The label qualifies activity because inside this extension function this refers to the
        // screen.
        return this@ConnectionRequestScreenTest.activity.navigation.getCurrentScreen() as LocationSearchFragment
    }

    /**
     * The search's input lives in the action bar's custom view, not in the fragment's layout, and
     * is looked up again on each use.
     */
    private val input get() = activity.supportActionBar!!.customView.findViewById<EditText>(R.id.input_location_name)

    /** Runs the main looper until [done] holds (at most about 2 s), for the searches on background threads. */
    private fun await(done: () -> Boolean) {
        // At most 100 passes of a 20 ms sleep plus an idle, so about 2 s; the do-while runs at
        // least once, and it returns quietly when done never holds, leaving the caller's assertion
        // to decide.
        var tries = 0
        do {
            Thread.sleep(20)
            idle()
        } while (!done() && ++tries < 100)
    }

    /** The title views of the search's rows, once [done] holds for their texts. */
    private fun LocationSearchFragment.rows(done: (List<String>) -> Boolean = { true }): List<TextView> {
        val list = requireView().findViewById<RecyclerView>(R.id.list_location_results)
        var rows = emptyList<TextView>()
        await {
            // Each pass measures and lays the list out so the RecyclerView binds the current
            // results as children before their text1 views are read.
            list.measure(1080, 1920)
            list.layout(0, 0, 1080, 1920)
            rows = (0 until list.childCount).map { list.getChildAt(it).findViewById(android.R.id.text1) }
            done(rows.map { it.text.toString() })
        }
        return rows
    }

    @Test
    fun aStopTypedInTheLocationSearchBecomesTheStart() {
        val screen = openPlanner()
        assertEquals("Trip planner", activity.title)
        val search = screen.openSearch(R.id.text_input_start)
        assertEquals("Start", activity.title)
        assertEquals("Start", input.hint)

        input.setText("market")
        // Waits for a non-empty list, since the list is empty until the search answers.
        val rows = search.rows { it.isNotEmpty() }
        assertEquals(listOf("Market Square", "Market Square East"), rows.map { it.text.toString() })
        (rows[0].parent as View).performClick()
        idle()
        assertSame(screen, activity.navigation.getCurrentScreen())
        assertEquals("Trip planner", activity.title)
        assertEquals("Market Square", screen.field(R.id.text_input_start).text.toString())
        // The form keeps the whole location, not just its name: 1004 is the remote id the server
        // gave for Market Square.
        assertEquals("1004", screen.viewModel.requestParams.value!!.start!!.remoteId)
    }

    @Test
    fun theCurrentPositionBecomesTheNearestStop() {
        // The permissions and a last known GPS fix are set before the planner opens, so the search
        // can offer the position at once.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // A fix a few metres from Central Station (50.1, 8.65).
        shadowOf(activity.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            android.location.Location(LocationManager.GPS_PROVIDER).apply {
                // The fix is about 33 m north and 14 m east of 50.1, 8.65, stamped with the
                // current wall clock and elapsed-realtime clock.
                latitude = 50.1003; longitude = 8.6502; accuracy = 10f
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        val screen = openPlanner()
        // With an empty input the only row is the current position.
        val row = screen.openSearch(R.id.text_input_start).rows().single()
        assertEquals("Current position", row.text.toString())

        (row.parent as View).performClick()
        // Turning the position into the nearest stop happens in the background, so this waits
        // until start is set.
        await { screen.viewModel.requestParams.value?.start != null }
        assertSame(screen, activity.navigation.getCurrentScreen())
        assertEquals("Central Station", screen.field(R.id.text_input_start).text.toString())
        // The chosen stop records that it came from the current position.
        assertEquals(true, screen.viewModel.requestParams.value!!.start!!.wasCurrentPosition)
    }

    @Test
    fun aNameTheTimetableLacksListsNothingAndAnEmptyInputOffersThePosition() {
        val search = openPlanner().openSearch(R.id.text_input_start)

        input.setText("nowhere")
        // rows { false } never stops early, so it waits the full ~2 s for the search to answer,
        // then reads what is there: no rows for a name the timetable lacks, and no toast.
        assertEquals(emptyList<String>(), search.rows { false }.map { it.text.toString() })
        assertNull(ShadowToast.getTextOfLatestToast())

        activity.supportActionBar!!.customView.findViewById<View>(R.id.button_location_clear).performClick()
        // Clearing the input brings back the single current position row.
        assertEquals(listOf("Current position"), search.rows().map { it.text.toString() })
    }

    @Test
    fun aLocationStillToBeRefinedIsPickedInASecondSearch() {
        val screen = openPlanner()
        val search = screen.openSearch(R.id.text_input_target)

        // The stand-in only knows stops; a place still to be refined comes from a contact's address.
        search.onLocationSelected(Location("Airport", isToRefine = true))
        // A location marked isToRefine opens a second search, prefilled with its name, instead of
        // returning to the form.
        idle()
        val refine = activity.navigation.getCurrentScreen() as LocationSearchFragment
        assertNotSame(search, refine)
        assertEquals("Airport", refine.inputField!!.text.toString())

        refine.inputField!!.setText("airport")
        (refine.rows { it.isNotEmpty() }.first().parent as View).performClick()
        idle()
        assertSame(screen, activity.navigation.getCurrentScreen())
        assertEquals("Airport", screen.field(R.id.text_input_target).text.toString())
        // After the second search the target carries the server's remote id 2001 rather than the
        // unrefined place.
        assertEquals("2001", screen.viewModel.requestParams.value!!.target!!.remoteId)
    }

    @Test
    fun theTimePickedOnTheFormGoesIntoTheRequest() {
        val screen = openPlanner()
        val time = screen.field(R.id.button_datetime)
        assertEquals("Dep. now", time.text.toString())

        time.performClick()
        // The button opens the date picker first; confirming it opens the time picker.
        idle()
        (ShadowDatePickerDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2030, 0, 15) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        (ShadowTimePickerDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(9, 30) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The stored millis are read back through a Calendar in the default time zone; month 0 is
        // January.
        val picked = Calendar.getInstance().apply { timeInMillis = screen.viewModel.requestParams.value!!.date!!.timeMillis }
        assertEquals(listOf(2030, 0, 15, 9, 30), listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE).map(picked::get))
        // The label shows the weekday, short month, day and 12-hour time of the picked moment.
        assertEquals("Dep. Tue, Jan 15 9:30 AM", time.text.toString())

        screen.field(R.id.button_now).performClick()
        idle()
        // Now removes the date from the request, and the label falls back to Dep. now.
        assertEquals(null, screen.viewModel.requestParams.value!!.date)
        assertEquals("Dep. now", time.text.toString())
    }
}
