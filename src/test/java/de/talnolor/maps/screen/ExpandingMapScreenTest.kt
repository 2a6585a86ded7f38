package de.talnolor.maps.screen

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.core.HciStandInRule
import app.core.MainActivity
import app.core.PlannerSteps
import core.base.maps.flyout.LocationFlyout
import de.talnolor.data.GeoPoint
import de.talnolor.maps.component.ZoomPositionBuilder
import mapengine.StandInMapComponent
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
import java.time.Duration

/** The trip planner's map under its form (REQUEST_EXPANDING_MAP), an ExpandingMapScreen. */
@RunWith(RobolectricTestRunner::class)
class ExpandingMapScreenTest {
    @get:Rule
    val server = HciStandInRule()

    /** Runs the main looper [millis] on, and gives the background lookups time to answer. */
    private fun settle(millis: Long = 1_000) {
        val end = System.currentTimeMillis() + 300
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis / 10))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    private fun tap(view: View) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), it, 10f, 10f, 0))
    }

    @Test
    fun thePlannersMapExpandsOnATapOffersThePlaceUnderItsCentreAsDestinationAndBackCollapsesIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val planner = PlannerSteps.openPlanner(activity)
        settle()
        val map = planner.childFragmentManager.findFragmentById(de.talnolor.spf.R.id.request_screen_map) as ExpandingMapScreen
        val layout = map.mapInputLayout!!
        val engine = map.mapView as StandInMapComponent

        // Collapsed: the camera moving looks nothing up, and no crosshair shows.
        assertFalse(map.isExpanded())
        engine.zoomTo(ZoomPositionBuilder().setBoundsValue(GeoPoint(50_120_000, 8_650_000)).setZoomValue(14f))
        settle()
        assertFalse(map.flyout!!.content is LocationFlyout)
        assertEquals(View.GONE, layout.centerMarker.visibility)

        // A tap expands it: the crosshair shows, and the place where the camera settles is offered in the flyout.
        tap(layout)
        settle()
        assertTrue(map.isExpanded())
        assertEquals(View.VISIBLE, layout.centerMarker.visibility)
        engine.zoomTo(ZoomPositionBuilder().setBoundsValue(GeoPoint(50_110_000, 8_680_000)).setZoomValue(14f))
        settle()
        val content = map.flyout!!.content as LocationFlyout
        assertEquals("50.11000, 8.68000", content.location!!.name)
        val column = content.view.parent as ViewGroup
        (0 until column.childCount).map { column.getChildAt(it) }.filterIsInstance<Button>().single { it.text == "Take as destination" }.performClick()
        settle()
        assertEquals("50.11000, 8.68000", planner.viewModel.requestParams.value!!.target!!.name)
        assertFalse(map.isExpanded())

        // Back collapses the expanded map first; the planner stays.
        tap(layout)
        settle()
        assertTrue(map.isExpanded())
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        assertFalse(map.isExpanded())
        assertSame(planner, activity.navigation.getCurrentScreen())
    }
}
