/*
 * Opens ConnectionDetailsScreen for a connection and drives its quick actions: sharing by mail,
 * the reminder button, its refusal for a walk-only trip, leaving the fullscreen map, and showing
 * alternatives. openDetails gives the screen its input in two places, the request parameters in
 * the arguments bundle and the connection in ConnectionHolder. Both are set before the push, so
 * they are in place when the screen is created. The last test searches the HciStandInRule server
 * for a connection, so the alternatives request carries its reconstruction key and the overview
 * lists the server's answers.
 */
package de.talnolor.ui.planner.screen

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.core.ClockTime
import app.core.Connection
import app.core.ConnectionHolder
import app.core.ConnectionOverviewFragment
import app.core.ConnectionRequest
import app.core.ConnectionRequestParams
import app.core.ConnectionSearch
import app.core.HciStandInRule
import app.core.MainActivity
import app.core.PublicSection
import app.core.ReminderSettingsScreen
import de.talnolor.android.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.Stop
import de.talnolor.utils.putRequestParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ConnectionDetailsActionsTest {
    @get:Rule
    val server = HciStandInRule()

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Coordinates are in microdegrees: 50.0° N, 8.0° E and 50.1° N, 8.1° E; the remote ids
     * identify the two stops.
     */
    private val from = Location("Alpha", 1, GeoPoint(50_000_000, 8_000_000), remoteId = "A")
    private val to = Location("Beta", 1, GeoPoint(50_100_000, 8_100_000), remoteId = "B")

    /** A train ride tomorrow. */
    private fun ride(gisType: ConnectionGisType? = null): Connection {
        val stops = listOf(Stop(from, departureTime = 1000), Stop(to, arrivalTime = 1100))
        // One public section on journey RE 1 from Alpha to Beta. ClockTime(24 * 60) is a day ahead
        // in minutes. The reconstruction key is recon-1, and gisType is the optional type that one
        // test sets to WALKONLY.
        return Connection(listOf(PublicSection(Journey("RE 1", stops), stops)), ClockTime(24 * 60), "recon-1", null, gisType)
    }

    /** Opens the details of [connection] found for [params], the way the navigation map's details button does. */
    private fun openDetails(connection: Connection = ride(), params: ConnectionRequestParams = ConnectionRequestParams(from, to, null)): ConnectionDetailsScreen {
        shadowOf(Looper.getMainLooper()).idle()
        val args = Bundle()
        args.putRequestParams("de.talnolor.arguments.details.requestParams", params)
        val screen = ConnectionDetailsScreen()
        screen.arguments = args
        ConnectionHolder.obtain(activity, screen).setConnection(connection, null)
        activity.navigation.push(screen, null, 7)
        shadowOf(Looper.getMainLooper()).idle()
        // The title confirms that the details screen became current.
        assertEquals("Trip details", activity.title)
        return screen
    }

    @Test
    fun shareOffersTheTripOrTheMeetingPointAndMailsTheChosenOne() {
        val screen = openDetails()

        screen.requireView().findViewById<View>(R.id.button_quickaction_export).performClick()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Share trip or meeting point", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // Before a choice the mail button is hidden; picking the meeting point shows the calendar
        // button, and the mail button is then clicked.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.button_email)!!.visibility)
        dialog.findViewById<View>(R.id.text_share_meeting_point)!!.performClick()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.button_calendar)!!.visibility)
        dialog.findViewById<View>(R.id.button_email)!!.performClick()

        // The mail is an activity start that Robolectric records; for the meeting point, its
        // subject is the target's name, Beta.
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals("mailto:", mail.dataString)
        assertEquals("Beta", mail.getStringExtra(android.content.Intent.EXTRA_SUBJECT))
    }

    @Test
    fun theAlertButtonOpensTheReminderSettings() {
        val screen = openDetails()

        screen.requireView().findViewById<View>(R.id.button_quickaction_push).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val reminder = activity.navigation.getCurrentScreen() as ReminderSettingsScreen
        assertEquals("Reminder", activity.title)
        // For a train ride the leave reminder is offered and enabled.
        assertEquals("Remind me before I have to leave", reminder.leaveView.text.toString())
        assertTrue(reminder.leaveView.isEnabled)
    }

    @Test
    fun noReminderForAWalkNorFromTheMapsShowList() {
        // With WALKONLY as its GIS type the ride is a walk, so the push button only opens an
        // explaining dialog.
        val screen = openDetails(ride(ConnectionGisType.WALKONLY))

        screen.requireView().findViewById<View>(R.id.button_quickaction_push).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Reminder", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals("Alerts are not available for this trip.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.dismiss()

        // "Show list" over the fullscreen map brings the sections back.
        screen.requireView().findViewById<View>(R.id.button_quickaction_map).performClick()
        // Advancing the looper by 1 s lets the switch to the fullscreen map run before
        // mapFullscreen is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(screen.mapFullscreen)
        // The menu item is clicked by this id; it turns fullscreen off and shows the section
        // container again, while the details screen stays current.
        shadowOf(activity).clickMenuItem(R.drawable.haf_action_connection)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertSame(screen, activity.navigation.getCurrentScreen())
        assertFalse(screen.mapFullscreen)
        assertEquals(View.VISIBLE, screen.requireView().findViewById<View>(R.id.view_connection_detail_container).visibility)
    }

    @Test
    fun showAlternativesListsTheStandInsConnectionsOfTheTrip() {
        // Tomorrow 9:00 from North Gate to Market Square, found on the stand-in.
        val params = ConnectionRequestParams(Location("North Gate"), Location("Market Square"), ClockTime(24 * 60).withTime(900))
        // The search runs against the server; the connection it returns supplies the
        // reconstruction key that the alternatives request must carry.
        val connection = ConnectionSearch.search(activity, params)!!
        val screen = openDetails(connection, params)

        val button = screen.requireView().findViewById<TextView>(R.id.button_show_alternatives)
        assertEquals("Show alternatives", button.text.toString())
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val overview = activity.navigation.getCurrentScreen() as ConnectionOverviewFragment
        assertEquals("Connections", activity.title)
        // The overview holds the request as JSON under request_params; decoded, it asks for
        // alternatives to exactly this connection.
        val asked = ConnectionRequest.fromJson(overview.requireArguments().getString("request_params")) as ConnectionRequestParams
        assertTrue(asked.searchAlternatives)
        assertEquals(connection.reconstructionKey, asked.reconstructionKey)
        // Polls until loading is no longer true, sleeping so the background load can finish
        // between idles.
        while (overview.viewModel.loading.value == true) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val list = overview.requireView().findViewById<RecyclerView>(R.id.list_connection)
        // A RecyclerView creates its rows only during layout, so it is measured and laid out
        // first; 1080×1920 fits all five rows.
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        // Three departures ten minutes apart from 9:00, then the Earlier and Later rows, each row
        // read as a plain TextView.
        assertEquals(listOf("09:00 North Gate – 09:09 Market Square", "09:10 North Gate – 09:19 Market Square",
            "09:20 North Gate – 09:29 Market Square", "Earlier", "Later"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
    }
}
