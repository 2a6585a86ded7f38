/*
 * Builds Connection objects from stops whose times are DDHHMM values counted from a fixed day, and
 * checks trip navigation. The tests cover the sections screen opened from the connection details,
 * NavigationSectionManager stepping on to the next section when a broadcast arrives and stopping,
 * TripValidator's banner texts and stop dialog, and the rows that ConnectionSectionsViewModel
 * builds. The @After method restores USE_MAPS and stops the app-wide navigation state, so a
 * navigation started by one test does not carry into the next.
 */
package app.core

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.Stop
import de.talnolor.data.TalnolorDataTypes.IVGisType
import de.talnolor.navigation.NavigationManagerProvider
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TripNavigationTest {
    @get:Rule
    val server = HciStandInRule()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls for up to ten seconds and returns quietly on timeout; the assertions that follow
     * report the failure.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    /** The day the test trips start on: at least an hour before now. */
    private val day = ClockTime(-60).apply { truncate(java.util.Calendar.DATE) }

    /** The DDHHMM time [offset] minutes from now, counted from [day]. */
    private fun inMinutes(offset: Int): Int {
        // For example, m = 1530 gives 1 × 10000 + 1 × 100 + 30 = 10130: day 1, 01:30.
        val m = ClockTime().minutesSince(day) + offset
        return (m / 1440) * 10000 + (m % 1440 / 60) * 100 + m % 60
    }

    @After
    fun restore() {
        MainConfig.instance.set("USE_MAPS", "true")
        // Stops the shared navigation state that a test may have started.
        NavigationManagerProvider.getNavigationState(RuntimeEnvironment.getApplication()).stop()
    }

    /**
     * Every stop shares one point; -1 stands for a time that the stop does not have.
     */
    private fun stop(name: String, dep: Int = -1, arr: Int = -1) = Stop(Location(name, 1, GeoPoint(50_100_000, 8_650_000)), dep, arr)

    /** Walk (over), a train ride under way (3 stops), a walk to come. */
    private fun trip(): Connection {
        // Seen from now: the walk ran from -30 to -20, the ride leaves North Gate at -10 and
        // reaches Central Station at +20, and the last walk runs from +30 to +40. This places
        // "now" inside the ride.
        val a = stop("Home", dep = inMinutes(-30))
        val b = stop("North Gate", dep = inMinutes(-10), arr = inMinutes(-20))
        val c = stop("University", dep = inMinutes(5), arr = inMinutes(5))
        val d = stop("Central Station", dep = inMinutes(30), arr = inMinutes(20))
        val e = stop("Office", arr = inMinutes(40))
        val ride = listOf(b, c, d)
        return Connection(listOf(
            IndividualSection(a, b, IVGisType.WALK),
            PublicSection(Journey("T1", ride), ride),
            IndividualSection(d, e, IVGisType.WALK, true),
        ), day, "recon-nav")
    }

    @Test
    fun navigatingFromTheDetailsListsTheSectionsWithTheCurrentOne() {
        // Changed for this test only; `restore` sets it back.
        MainConfig.instance.set("USE_MAPS", "false")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val connection = trip()
        val details = ConnectionDetailsScreen()
        details.arguments = android.os.Bundle()
        // Hands the trip to the details screen through the holder, which is where the screen takes
        // its connection from.
        ConnectionHolder.obtain(activity, details).setConnection(connection, null)
        activity.navigation.push(details, null, 7)
        idle()

        details.requireView().findViewById<android.view.View>(R.id.button_quickaction_navigate).performClick()
        await { activity.navigation.getCurrentScreen() is NavigationSectionsScreen }
        val screen = activity.navigation.getCurrentScreen() as NavigationSectionsScreen
        // The rows are read only after navigation has started, so that the current section is
        // marked.
        await { screen.viewModel.navigationProgress.value!!.started }

        val rows = (0 until screen.sectionList.childCount).map { screen.sectionList.getChildAt(it) as LinearLayout }
        val texts = rows.map { (it.getChildAt(1) as TextView).text.toString() }
        // The first row is a header for the destination; a ride over three stops counts two stops
        // to travel.
        assertEquals(listOf("Navigating to Office", "Walk to North Gate", "2 stops to Central Station", "Walk to Office"), texts)
        // The train ride is the current section; the walk before it is over and loses its line.
        assertEquals(listOf(false, false, true, false), rows.map { it.isSelected })
        // The first child of the walk's row is hidden, while the ride's is shown.
        assertEquals(android.view.View.INVISIBLE, rows[1].getChildAt(0).visibility)
        assertEquals(android.view.View.VISIBLE, rows[2].getChildAt(0).visibility)
        assertTrue(NavigationManagerProvider.getNavigationState(activity).active)
    }

    @Test
    fun theNavigationStepsToTheNextSectionAtItsAlarmAndStops() {
        val context = RuntimeEnvironment.getApplication()
        val connection = trip()
        val manager = NavigationSectionManager(context, connection, null)
        manager.setConnection(connection, null)
        await { manager.isLoaded }
        // With now inside the ride, navigation starts at section 1.
        assertEquals(NavigationProgress(true, 1, 0), manager.progress.value)

        // The alarm of the next section's departure moves on to the final walk.
        context.sendBroadcast(Intent("de.talnolor.android.actions.START_NEXT_SECTION").putExtra("de.talnolor.android.extras.NEXT_SECTION_INDEX", 1))
        idle()
        assertEquals(2, manager.sectionIndex)
        await { manager.progress.value == NavigationProgress(true, 2, 0) }
        assertEquals(NavigationProgress(true, 2, 0), manager.progress.value)

        manager.stop()
        assertTrue(manager.isStopped)
        // Stopping also resets the section index to 0.
        assertEquals(0, manager.sectionIndex)
        // A trip already over does not start.
        val over = Connection(listOf(IndividualSection(stop("A", dep = 800), stop("B", arr = 810), IVGisType.WALK)), ClockTime(-2 * 24 * 60))
        assertTrue(TripValidator.isArrivalReached(over))
        assertFalse(NavigationSectionManager(context, over, null).startUpdates())
    }

    @Test
    fun bannerTextsAndTheSectionListFollowTheSectionKinds() {
        val context = RuntimeEnvironment.getApplication()
        // Times are DDHHMM on today's date, for example 805 is 08:05; the banner texts do not
        // depend on the clock.
        val a = stop("A", dep = 800); val b = stop("B", dep = 805, arr = 804); val c = stop("C", dep = 820, arr = 815)
        val ride = listOf(b, stop("X", 810, 810), c)
        val d = stop("D", dep = 830, arr = 825)
        val connection = Connection(listOf(
            IndividualSection(a, b, IVGisType.CHECKIN),
            IndividualSection(a, b, IVGisType.WALK),
            PublicSection(Journey("T1", ride), ride),
            IndividualSection(c, d, IVGisType.TRANSFER),
            PublicSection(Journey("B2", listOf(d, stop("E", arr = 840))), listOf(d, stop("E", arr = 840))),
            IndividualSection(c, d, IVGisType.TAXI, true),
        ), ClockTime())
        // The check-in at index 0 is described by its walk to B.
        assertEquals("Walk to B", TripValidator.buildBannerText(context, connection, 0, 0))
        // A walk followed by a ride reads as a transfer to that ride's line.
        assertEquals("Transfer to T1", TripValidator.buildBannerText(context, connection, 1, 0))
        assertEquals("2 stops to C", TripValidator.buildBannerText(context, connection, 2, 0))
        // With a last argument of 2, the same ride counts one stop fewer.
        assertEquals("1 stop to C", TripValidator.buildBannerText(context, connection, 2, 2))
        assertEquals("Transfer to B2", TripValidator.buildBannerText(context, connection, 3, 0))
        // A taxi section reads as a drive.
        assertEquals("Drive to D", TripValidator.buildBannerText(context, connection, 5, 0))

        // A check-in followed by another individual section gets no row of its own.
        val model = ConnectionSectionsViewModel()
        model.buildSections(connection)
        // -1 is the header row; section 0, the check-in, has no row, so the indices run from 1 to
        // 5.
        assertEquals(listOf(-1, 1, 2, 3, 4, 5), model.sectionsLiveData.value!!.map { it.sectionIndex })
        assertEquals(listOf("NavigationSectionItem", "WalkSectionItem", "TrainSectionItem"),
            model.sectionsLiveData.value!!.take(3).map { it.javaClass.simpleName })
    }

    @Test
    fun theStopDialogAsksToReplaceAndTellsTheAnswer() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val answers = mutableListOf<String>()
        TripValidator.showStopNavigationDialog(activity, true, object : TripValidator.StopNavigationListener {
            override fun onCancel() { answers.add("cancel") }
            override fun onConfirm() { answers.add("confirm") }
        })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("A navigation is already running. Replace it with this connection?",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The positive button confirms the replacement.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("confirm"), answers)
        // Answering also closes the dialog.
        assertFalse(dialog.isShowing)
    }
}
