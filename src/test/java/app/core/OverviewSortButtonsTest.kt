package app.core

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.ConnectionSortButtonsLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The overview's sort buttons: a tapped button runs ClickDispatcher's sort-mode branch. */
@RunWith(RobolectricTestRunner::class)
class OverviewSortButtonsTest {
    @get:Rule
    val server = HciStandInRule()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun find(view: View): ConnectionSortButtonsLayout? = when (view) {
        is ConnectionSortButtonsLayout -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }

    @After
    fun resetConfig() {
        MainConfig.instance.set("OVERVIEW_SHOW_SORT_BUTTONS", "false")
        MainConfig.instance.set("OVERVIEW_SORT_LAYOUT_MODE", "MENU")
        MainConfig.instance.set("OVERVIEW_SORT_MODES", "DEPARTURE,ARRIVAL,DURATION,CHANGES")
    }

    @Test
    fun aSortButtonSetsTheOverviewsSortMode() {
        MainConfig.instance.set("OVERVIEW_SHOW_SORT_BUTTONS", "true")
        MainConfig.instance.set("OVERVIEW_SORT_LAYOUT_MODE", "BUTTONS")
        MainConfig.instance.set("OVERVIEW_SORT_MODES", "DEPARTURE,ARRIVAL,DURATION")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val request = PlannerSteps.openPlanner(activity)
        request.viewModel.requestParams.update {
            it.start = Location("North Gate", 1, GeoPoint(50_120_000, 8_650_000), remoteId = "1001")
            it.target = Location("Airport", 1, GeoPoint(50_110_000, 8_720_000), remoteId = "2001")
            it.date = ClockTime().withTime(800); it.isDeparture = true
        }
        request.requireView().findViewById<View>(R.id.button_search).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        idle()
        val overview = activity.navigation.getCurrentScreen() as ConnectionOverviewFragment

        val buttons = find(overview.requireView())!!
        assertEquals(listOf("DEPARTURE", "ARRIVAL", "DURATION"), (0 until buttons.childCount).map { (buttons.getChildAt(it) as Button).text.toString() })
        assertEquals("DEPARTURE", overview.viewModel.sortMode.value)

        buttons.getChildAt(2).performClick()
        idle()
        assertEquals("DURATION", overview.viewModel.sortMode.value)
        assertTrue(buttons.getChildAt(2).isSelected)
    }
}
