package haf

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.core.ClockTime
import app.core.Connection
import app.core.ConnectionHolder
import app.core.ConnectionRequestParams
import app.core.HciStandInRule
import app.core.PushStandInRule
import app.core.MainActivity
import app.core.PublicSection
import app.core.PushAboRepository
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.Stop
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.ComplexButton
import de.talnolor.utils.putRequestParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import push.PushStandIn
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class PushSubscriptionTest {
    /**
     * HciStandInRule is the outer rule, so it starts before PushStandInRule and stops after it.
     */
    @get:Rule
    val servers: RuleChain = RuleChain.outerRule(HciStandInRule()).around(PushStandInRule())

    /**
     * A field initializer: JUnit makes a new instance for each test method, so each test gets its
     * own activity, built before the rules' before-steps run.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private val from = Location("Alpha", 1, GeoPoint(50_000_000, 8_000_000), remoteId = "A")
    private val to = Location("Beta", 1, GeoPoint(50_100_000, 8_100_000), remoteId = "B")

    @Before
    fun noSubscriptionsYet() {
        // The app's subscriptions live as long as the process; each test starts without any.
        PushAboRepository.getInstance().store.clear()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Checks the condition, then sleeps 20 ms and idles the main looper while it stays false. Work
     * that background threads post to the main thread can then run. After 20 s it stops and the
     * final assertTrue fails. A condition already true costs no sleep.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        assertTrue(done())
    }

    /** The details of a train ride tomorrow, with the alert button subscribing at the push server. */
    private fun openDetails(): ConnectionDetailsScreen {
        MainConfig.instance.set("DETAILS_NEW_PUSH_ACTIVATION", "false")
        idle()
        val stops = listOf(Stop(from, departureTime = 1000), Stop(to, arrivalTime = 1100))
        val connection = Connection(listOf(PublicSection(Journey("RE 1", stops), stops)), ClockTime(24 * 60), "recon-1", null, null)
        val screen = ConnectionDetailsScreen()
        // The request params reach the screen as a fragment argument, while the connection goes
        // through ConnectionHolder for this activity and screen.
        screen.arguments = Bundle().apply { putRequestParams("de.talnolor.arguments.details.requestParams", ConnectionRequestParams(from, to, null)) }
        ConnectionHolder.obtain(activity, screen).setConnection(connection, null)
        activity.navigation.push(screen, null, 7)
        idle()
        return screen
    }

    private fun tapAlert(screen: ConnectionDetailsScreen) {
        screen.requireView().findViewById<View>(R.id.button_quickaction_push).performClick()
        idle()
    }

    /**
     * Only ConnectionPushAbo entries count; any other kind in the store is filtered out.
     */
    private fun stored() = PushAboRepository.getInstance().store.values.filterIsInstance<ConnectionPushAbo>()

    @Test
    fun theAlertButtonSubscribesThenOpensTheSubscriptionToEditAndDelete() {
        val details = openDetails()
        tapAlert(details)
        await { stored().size == 1 }
        // The push server keeps it under the id it gave, for the user id it gave the device.
        val id = stored().single().id!!
        assertEquals("Alpha – Beta", PushStandIn.abos.getValue(id).get("description").asString)

        // Subscribed already: the button opens the subscription screen.
        tapAlert(details)
        await { activity.navigation.getCurrentScreen() is PushSubscribeFragment }
        val screen = activity.navigation.getCurrentScreen() as PushSubscribeFragment
        assertEquals("Push alert", activity.title)
        val view = screen.requireView()
        assertEquals("Alpha – Beta", view.findViewById<TextView>(R.id.push_subscribe_sub_description).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.push_interval_delete).visibility)

        // The delay is picked from its list; the repeat days in their dialog.
        view.findViewById<ComplexButton>(R.id.push_subscribe_delay).performClick()
        val delays = ShadowDialog.getLatestDialog() as AlertDialog
        // Clicks the list's third entry (index 2), which the summary check below reads as "10
        // min".
        shadowOf(delays.listView).performItemClick(2)
        idle()
        assertEquals("10 min", view.findViewById<ComplexButton>(R.id.push_subscribe_delay).findViewById<TextView>(R.id.text_complex_button_summary).text.toString())
        view.findViewById<ComplexButton>(R.id.push_subscribe_repeat).performClick()
        val days = ShadowDialog.getLatestDialog() as AlertDialog
        // Laid out, the list shows each day's tick (all on).
        days.listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        days.listView.layout(0, 0, 1080, 1920)
        // All seven days start on ({1..7}, as the last test shows). The two cleared rows leave
        // {2,3,4,5,6} in the assert below, so these days are stored as 1 and 7.
        days.listView.performItemClick(null, 5, 5L) // Saturday off
        days.listView.performItemClick(null, 6, 6L) // Sunday off
        days.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()

        view.findViewById<View>(R.id.push_interval_save).performClick()
        // Waiting for details.view as well means the details screen is current and has its view
        // again, so the next tapAlert finds the button.
        await { activity.navigation.getCurrentScreen() === details && details.view != null }
        val abo = stored().single()
        assertEquals(10, abo.delay)
        assertEquals(setOf(2, 3, 4, 5, 6), abo.weekdays)
        // Saving edits the existing subscription: it keeps the id the push server gave it at
        // first.
        assertEquals(id, abo.id)
        assertEquals(10, PushStandIn.abos.getValue(id).get("delay").asInt)
        // The weekdays reach the server as a JSON array, compared here in Gson's compact string
        // form.
        assertEquals("[2,3,4,5,6]", PushStandIn.abos.getValue(id).get("weekdays").toString())

        tapAlert(details)
        await { activity.navigation.getCurrentScreen() is PushSubscribeFragment }
        (activity.navigation.getCurrentScreen() as PushSubscribeFragment).requireView().findViewById<View>(R.id.push_interval_delete).performClick()
        await { activity.navigation.getCurrentScreen() === details && details.view != null }
        assertEquals(emptyList<ConnectionPushAbo>(), stored())
        assertTrue(id !in PushStandIn.abos)
    }

    @Test
    fun anUnreachablePushServerIsReportedAndNothingIsStored() {
        // ServerSocket(0) binds a free port, and use closes it at once. The URL then points at a
        // port nobody listens on.
        val closedPort = ServerSocket(0).use { it.localPort }
        // Set before openDetails so the subscription attempt that follows uses this URL.
        MainConfig.instance.set("PUSH_SERVER_URL", "http://127.0.0.1:$closedPort/")
        val details = openDetails()

        tapAlert(details)
        await { ShadowToast.getTextOfLatestToast() == "The server cannot be reached. Please check your internet connection." }
        assertEquals(emptyList<ConnectionPushAbo>(), stored())
    }

    @Test
    fun aSubscriptionWithoutWeekdaysIsNotSaved() {
        val details = openDetails()
        tapAlert(details)
        await { stored().size == 1 }
        tapAlert(details)
        await { activity.navigation.getCurrentScreen() is PushSubscribeFragment }
        val screen = activity.navigation.getCurrentScreen() as PushSubscribeFragment
        // Sets the weekdays on the view model directly rather than through the dialog.
        screen.viewModel.weekdays.value = emptySet()

        screen.requireView().findViewById<View>(R.id.push_interval_save).performClick()
        idle()
        assertEquals("Choose at least one weekday.", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.navigation.getCurrentScreen() === screen)
        // The failed save leaves the stored subscription as first created, with all seven
        // weekdays.
        assertEquals(setOf(1, 2, 3, 4, 5, 6, 7), stored().single().weekdays)
    }
}
