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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TaxiAndPushScreensTest {
    @get:Rule
    val server = HciStandInRule()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the app and chooses its menu entry [id], as a tap on the entry's drawer row does. */
    private fun openMenuEntry(id: String): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        activity.navigation.navigateTo(NavigationActionProvider.getAction(id)!!)
        idle()
        return activity
    }

    /** Waits until [done] holds, running the main looper meanwhile. */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        assertTrue(done())
    }

    /** Types [typed] into the location search on top and taps the stand-in's first result row. */
    private fun pickLocation(activity: MainActivity, typed: String) {
        val search = activity.navigation.getCurrentScreen() as LocationSearchFragment
        search.inputField!!.setText(typed)
        val list = search.requireView().findViewById<RecyclerView>(R.id.list_location_results)
        await { list.layout(0, 0, 1080, 1920); list.childCount > 0 }
        list.getChildAt(0).performClick()
        idle()
    }

    /** Starts the app and opens the taxi booking on its navigation (no menu entry or link of the app opens it). */
    private fun openTaxiBooking(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        activity.navigation.push(TaxiBookingFragment(), 0)
        idle()
        return activity
    }

    @Test
    fun taxiBookingSearchesTheTripOfTheLocationsPickedInTheSearch() {
        val activity = openTaxiBooking()

        val taxi = activity.navigation.getCurrentScreen() as TaxiBookingFragment
        val view = taxi.requireView()
        assertFalse(view.findViewById<View>(R.id.button_book).isEnabled)
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.layout_background_connection_travel_infos).visibility)

        // Start and destination come from the location search, as in the trip planner.
        view.findViewById<View>(R.id.text_input_start).performClick()
        idle()
        pickLocation(activity, "North")
        assertTrue(activity.navigation.getCurrentScreen() === taxi)
        fun field(id: Int) = taxi.requireView().findViewById<TextView>(id).text.toString()
        assertEquals("North Gate", field(R.id.text_input_start))
        taxi.requireView().findViewById<View>(R.id.text_input_destination).performClick()
        idle()
        pickLocation(activity, "Market Sq")
        assertEquals("Market Square", field(R.id.text_input_destination))

        // With both, the trip is searched on the stand-in and its travel infos are shown.
        await { taxi.viewModel.loadingConnection.value == false && taxi.viewModel.connection.value != null }
        val infos = taxi.requireView().findViewById<View>(R.id.layout_background_connection_travel_infos)
        assertEquals(View.VISIBLE, infos.visibility)
        assertEquals("9 min", field(R.id.text_connection_duration))
        assertEquals("2.9 km", field(R.id.text_connection_distance))
        val book = taxi.requireView().findViewById<View>(R.id.button_book)
        // The stand-in's tariff links its first offer's shop page (a web tariff): the button's link.
        assertTrue(book.isEnabled)
        assertEquals("${hci.HciStandIn.url}shop?offer=Single+ticket&zones=2", book.tag)
        // The screen is the external-link booking (ClickHandler2 kind 13): booking opens the link in the browser.
        book.performClick()
        assertEquals(book.tag, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun aTripTheStandInRefusesIsReportedAndCannotBeBooked() {
        val activity = openTaxiBooking()
        val taxi = activity.navigation.getCurrentScreen() as TaxiBookingFragment
        for (field in listOf(R.id.text_input_start, R.id.text_input_destination)) {
            taxi.requireView().findViewById<View>(field).performClick()
            idle()
            pickLocation(activity, "Airport")
        }

        await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The trip could not be loaded: Start and target are the same stop", ShadowToast.getTextOfLatestToast())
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
