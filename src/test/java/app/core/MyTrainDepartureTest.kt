/*
 * Checks that the planner's "my train as departure" action follows the navigation state. The
 * action is hidden with no navigated trip and shown while one runs, and clicking it fills the
 * start field with the trip's last stop. HciStandInRule wraps each test. restore stops navigation
 * afterwards, so a started trip does not leak into later tests.
 */
package app.core

import android.os.Looper
import de.talnolor.android.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.Stop
import de.talnolor.navigation.NavigationManagerProvider
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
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

@RunWith(RobolectricTestRunner::class)
class MyTrainDepartureTest {
    @get:Rule
    val server = HciStandInRule()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @After
    fun restore() {
        // Runs even when an assertion failed before the test's own stop.
        NavigationManagerProvider.getNavigationState(RuntimeEnvironment.getApplication()).stop()
    }

    @Test
    fun myTrainAsDepartureShowsOnlyWhileATripIsNavigated() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val planner = PlannerSteps.openPlanner(activity)
        assertFalse(planner.myTrainDepartureAction!!.isVisible)

        val stops = listOf(Stop(Location("North Gate", 1, GeoPoint(50_120_000, 8_650_000)), departureTime = 800),
            Stop(Location("Airport", 1, GeoPoint(50_110_000, 8_720_000)), arrivalTime = 827))
        // One section from North Gate to Airport, dated one day ahead by ClockTime(24 * 60).
        val trip = Connection(listOf(PublicSection(Journey("B2", stops), stops)), ClockTime(24 * 60), "recon-my-train")
        NavigationManagerProvider.getNavigationState(activity).start(trip, null)
        // Each visibility check after a navigation change is preceded by a pause and resume and a
        // drained looper.
        controller.pause().resume()
        idle()
        assertTrue(planner.myTrainDepartureAction!!.isVisible)

        // The action puts the train's destination into the start field.
        assertTrue(shadowOf(activity).clickMenuItem(R.string.haf_action_my_train_as_departure))
        idle()
        // Airport is the last stop, so it is the trip's destination.
        assertEquals("Airport", planner.presenter.requestParams.value!!.start!!.name)

        NavigationManagerProvider.getNavigationState(activity).stop()
        controller.pause().resume()
        idle()
        assertFalse(planner.myTrainDepartureAction!!.isVisible)
    }
}
