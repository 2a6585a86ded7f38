/*
 * Opens the planner in MainActivity and taps the start field, which must land on
 * LocationSearchFragment. It then checks that the "shownpermissiondialog" key appears in that
 * storage's shared preferences. The key is read straight from SharedPreferences, so the test
 * doesn't depend on the storage class.
 */
package app.core

import android.content.Context
import android.os.Looper
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The location search keeps, in haf.LoggerFactory's storage "storage_locationsearchscreenstore", that it offered the position permission. */
@RunWith(RobolectricTestRunner::class)
class LocationSearchStorageTest {
    @get:Rule
    val server = HciStandInRule()

    @Test
    fun theLocationSearchStoresThatItOfferedThePermission() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the tasks queued on the main looper, so the screen change started by the click has
        // finished before the asserts.
        val idle = { shadowOf(Looper.getMainLooper()).idle() }
        val prefs = activity.applicationContext.getSharedPreferences("storage_locationsearchscreenstore", Context.MODE_PRIVATE)
        val planner = PlannerSteps.openPlanner(activity)
        // Checked before the tap, so the "1" asserted later can only have been written by opening
        // the location search.
        assertFalse(prefs.contains("shownpermissiondialog"))
        planner.requireView().findViewById<TextView>(R.id.text_input_start).performClick()
        idle()
        assertEquals(LocationSearchFragment::class.java, activity.navigation.getCurrentScreen()!!::class.java)
        assertEquals("1", prefs.getString("shownpermissiondialog", null))
    }
}
