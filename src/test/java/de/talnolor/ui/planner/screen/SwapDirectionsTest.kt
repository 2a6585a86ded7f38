/*
 * Opens the planner in a Robolectric MainActivity and sets a start and a target through the
 * screen's presenter. It then taps the swap button found in the screen's view and reads the
 * exchanged pair back from the view model's requestParams.
 */
package de.talnolor.ui.planner.screen

import android.os.Looper
import android.widget.Button
import app.core.ConnectionRequestParams
import app.core.HciStandInRule
import app.core.MainActivity
import app.core.PlannerSteps
import de.talnolor.android.R
import de.talnolor.data.Location
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The planner form's swap button (OnClickDispatcher kind 27) exchanges start and target. */
@RunWith(RobolectricTestRunner::class)
class SwapDirectionsTest {
    @get:Rule
    val server = HciStandInRule()

    @Test
    fun swapButtonExchangesStartAndTarget() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = PlannerSteps.openPlanner(activity)
        screen.presenter.setParams(ConnectionRequestParams(Location("Alpha", remoteId = "1"), Location("Beta", remoteId = "2"), null))
        // Drains whatever setParams queued on the main looper, so the click acts on the set
        // params.
        shadowOf(Looper.getMainLooper()).idle()

        screen.requireView().findViewById<Button>(R.id.button_swap_directions).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The !! expects requestParams to hold a value after the click; if it holds none, the test
        // fails with a NullPointerException rather than an assertion message.
        val params = screen.viewModel.requestParams.value!!
        assertEquals("Beta", params.start!!.name)
        assertEquals("Alpha", params.target!!.name)
    }
}
