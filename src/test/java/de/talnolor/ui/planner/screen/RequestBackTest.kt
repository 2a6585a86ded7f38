/*
 * Builds MainActivity under Robolectric, opens the planner and expands the map through a
 * MapViewModel scoped to that screen. It then sends one back press through the activity's
 * dispatcher and drains the main looper before reading the model and the navigation stack.
 */
package de.talnolor.ui.planner.screen

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.core.HciStandInRule
import app.core.MainActivity
import app.core.PlannerSteps
import app.core.MapHost
import de.talnolor.map.viewmodel.MapViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Back on the trip planner (CallbackAdapter kind 23): an expanded map is collapsed first and the screen stays. */
@RunWith(RobolectricTestRunner::class)
class RequestBackTest {
    @get:Rule
    val server = HciStandInRule()

    @Test
    fun backCollapsesTheExpandedMapFirst() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = PlannerSteps.openPlanner(activity)
        // The screen is the ViewModelStoreOwner, so this is the same MapViewModel the screen
        // itself gets from a provider; the MapHost set next wraps that instance.
        val map = ViewModelProvider(screen)[MapViewModel::class.java]
        screen.mapHost = MapHost(map)
        map.setMapExpanded(true)

        activity.onBackPressedDispatcher.onBackPressed()
        // Idling runs the main-looper work the back press queued, so the asserts see its outcome.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(false, map.mapExpanded.value)
        // assertSame checks identity: the very planner instance is still current, not a fresh one.
        assertSame(screen, activity.navigation.getCurrentScreen())
    }
}
