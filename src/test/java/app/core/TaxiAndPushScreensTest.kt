package app.core

import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.Location
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TaxiAndPushScreensTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the app and chooses its menu entry [id], as a tap on the entry's drawer row does. */
    private fun openMenuEntry(id: String): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        activity.navigation.navigateTo(NavigationActionProvider.getAction(id)!!)
        idle()
        return activity
    }

    /** Picks [name] in the location search on top, as a tap on its result row does. */
    private fun pickLocation(activity: MainActivity, name: String) {
        (activity.navigation.getCurrentScreen() as LocationSearchFragment).onLocationSelected(Location(name))
        idle()
    }

    @Test
    fun taxiBookingOpensFromTheMenuAndSearchesTheTripOfItsLocations() {
        val activity = openMenuEntry("taxi")

        val taxi = activity.navigation.getCurrentScreen() as TaxiBookingFragment
        assertEquals("Taxi", activity.title)
        val view = taxi.requireView()
        assertFalse(view.findViewById<View>(R.id.button_book).isEnabled)
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.layout_background_connection_travel_infos).visibility)

        // Start and destination come from the location search, as in the trip planner.
        view.findViewById<View>(R.id.text_input_start).performClick()
        idle()
        pickLocation(activity, "Alexanderplatz")
        assertTrue(activity.navigation.getCurrentScreen() === taxi)
        assertEquals("Alexanderplatz", taxi.requireView().findViewById<TextView>(R.id.text_input_start).text.toString())
        taxi.requireView().findViewById<View>(R.id.text_input_destination).performClick()
        idle()
        pickLocation(activity, "Ostbahnhof")

        // With both, the trip is searched; the server is not reachable, which the screen says.
        val deadline = System.currentTimeMillis() + 20_000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            idle()
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The trip could not be loaded:"))
        assertFalse(taxi.requireView().findViewById<View>(R.id.button_book).isEnabled)
    }

    @Test
    fun pushMessagesOpenFromTheSubscriptionsOfThePushMenu() {
        val requestParams = ConnectionRequestParams(Location("Pankow"), Location("Mitte"), null)
        PushAboRepository.getInstance().put(IntervalPushAbo("abo-1", requestParams, ClockTime(), ClockTime(60)))
        val activity = openMenuEntry("push")

        assertTrue(activity.navigation.getCurrentScreen() is PushOverviewScreen)
        assertEquals("Push alerts", activity.title)
        val abos = activity.findViewById<ListView>(R.id.list_push_abos)
        assertEquals("Pankow – Mitte", abos.adapter.getItem(0))
        shadowOf(abos).performItemClick(0)
        idle()

        val messages = activity.navigation.getCurrentScreen() as PushMessageListFragment
        assertEquals("Messages on this commute", activity.title)
        val view = messages.requireView()
        assertEquals("Pankow", view.findViewById<TextView>(R.id.text_push_msg_departure).text.toString())
        assertTrue(view.findViewById<RecyclerView>(R.id.list_push_messages).isShown)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.text_push_messages_empty).visibility)
    }
}
