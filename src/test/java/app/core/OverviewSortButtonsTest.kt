/*
 * Drives the app from its start to a loaded connection overview between two stops and checks the
 * row of sort buttons on it. The test finds the row by walking the view tree, then taps buttons in
 * it. After each tap it reads the overview's view model: first the sort mode, then the order of
 * the connections shown in the selected group. Every tap is followed by PlannerSteps.idle, so the
 * work the click posted to the main looper has run before the LiveData values are read.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.ui.view.ConnectionSortButtonsLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The overview's sort buttons, as the app ships them: a tapped button runs ClickDispatcher's sort-mode branch. */
@RunWith(RobolectricTestRunner::class)
class OverviewSortButtonsTest {
    @get:Rule
    val server = HciStandInRule()

    /**
     * Depth-first over the view tree, children in index order: gives the first
     * ConnectionSortButtonsLayout found, or null if the tree holds none.
     */
    private fun find(view: View): ConnectionSortButtonsLayout? = when (view) {
        is ConnectionSortButtonsLayout -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun aSortButtonSetsTheOverviewsSortMode() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val overview = PlannerSteps.searchOverview(activity, Location("Stadium", 1, GeoPoint(50_100_000, 8_690_000), remoteId = "3002"),
            Location("Market Square", 1, GeoPoint(50_095_000, 8_660_000), remoteId = "1004"))

        val buttons = find(overview.requireView())!!
        // Fixes the button indices used below: 2 is DURATION and 3 is CHANGES.
        assertEquals(listOf("DEPARTURE", "ARRIVAL", "DURATION", "CHANGES"), (0 until buttons.childCount).map { (buttons.getChildAt(it) as Button).text.toString() })
        assertEquals("DEPARTURE", overview.viewModel.sortMode.value)

        buttons.getChildAt(2).performClick()
        PlannerSteps.idle()
        assertEquals("DURATION", overview.viewModel.sortMode.value)
        assertTrue(buttons.getChildAt(2).isSelected)

        // By changes as the rows show them, not by sections: the trips without a change (walks and one ride) come first.
        buttons.getChildAt(3).performClick()
        PlannerSteps.idle()
        // Only the connections of the currently selected group are checked, read through the same
        // LiveData the overview shows.
        val shown = overview.viewModel.getGroupConnections(overview.viewModel.groupSelection.value!!.groupId).value!!.connections
        // Departure times as hhmm numbers: 802 departs first but comes last, so the order is not
        // by departure time.
        assertEquals(listOf(811, 826, 802), shown.map { it.departure().departureTime })
    }
}
