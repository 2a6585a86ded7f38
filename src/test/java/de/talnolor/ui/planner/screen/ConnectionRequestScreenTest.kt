package de.talnolor.ui.planner.screen

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.LocationSearchFragment
import app.core.MainActivity
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.data.Location
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDatePickerDialog
import org.robolectric.shadows.ShadowTimePickerDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ConnectionRequestScreenTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the trip planner from the menu entry and gives its screen. */
    private fun openPlanner(): ConnectionRequestScreen {
        idle()
        activity.navigation.navigateTo(ConnectionSearch)
        idle()
        return activity.navigation.getCurrentScreen() as ConnectionRequestScreen
    }

    private fun ConnectionRequestScreen.field(id: Int) = requireView().findViewById<TextView>(id)

    @Test
    fun startPickedInTheLocationSearchComesBack() {
        val screen = openPlanner()
        assertEquals("Trip planner", activity.title)

        screen.field(R.id.text_input_start).performClick()
        idle()
        val search = activity.navigation.getCurrentScreen() as LocationSearchFragment
        assertEquals("Start", activity.title)
        // The input sits in the action bar; the list offers the current position while the input is empty.
        assertEquals("Start", activity.supportActionBar!!.customView.findViewById<EditText>(R.id.input_location_name).hint)
        val list = search.requireView().findViewById<RecyclerView>(R.id.list_location_results)
        list.layout(0, 0, 1080, 1920)
        assertEquals("Current position", (list.getChildAt(0).findViewById<TextView>(android.R.id.text1)).text)

        search.onLocationSelected(Location("Hauptbahnhof", 1))
        idle()
        assertSame(screen, activity.navigation.getCurrentScreen())
        assertEquals("Trip planner", activity.title)
        assertEquals("Hauptbahnhof", screen.field(R.id.text_input_start).text.toString())
        assertEquals("Hauptbahnhof", screen.viewModel.requestParams.value!!.start!!.name)
    }

    @Test
    fun aLocationStillToBeRefinedIsPickedInASecondSearch() {
        val screen = openPlanner()
        screen.field(R.id.text_input_target).performClick()
        idle()
        val search = activity.navigation.getCurrentScreen() as LocationSearchFragment

        search.onLocationSelected(Location("Main Street 1", isToRefine = true))
        idle()
        val refine = activity.navigation.getCurrentScreen() as LocationSearchFragment
        assertNotSame(search, refine)
        assertEquals("Main Street 1", refine.inputField!!.text.toString())

        refine.onLocationSelected(Location("Main Street 1, Town", 2))
        idle()
        assertSame(screen, activity.navigation.getCurrentScreen())
        assertEquals("Main Street 1, Town", screen.field(R.id.text_input_target).text.toString())
    }

    @Test
    fun theTimePickedOnTheFormGoesIntoTheRequest() {
        val screen = openPlanner()
        val time = screen.field(R.id.button_datetime)
        assertEquals("Dep. now", time.text.toString())

        time.performClick()
        idle()
        (ShadowDatePickerDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2030, 0, 15) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        (ShadowTimePickerDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(9, 30) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val picked = Calendar.getInstance().apply { timeInMillis = screen.viewModel.requestParams.value!!.date!!.timeMillis }
        assertEquals(listOf(2030, 0, 15, 9, 30), listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE).map(picked::get))
        assertEquals("Dep. Tue, Jan 15 9:30 AM", time.text.toString())

        screen.field(R.id.button_now).performClick()
        idle()
        assertEquals(null, screen.viewModel.requestParams.value!!.date)
        assertEquals("Dep. now", time.text.toString())
    }
}
