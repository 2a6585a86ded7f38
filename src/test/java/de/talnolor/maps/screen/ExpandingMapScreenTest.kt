/*
 * Opens the trip planner through PlannerSteps and works the ExpandingMapScreen under its form by
 * touch, camera moves and the back button. The first test follows the map from collapsed to
 * expanded and back. A tap expands it and shows the centre marker. The place under the settled
 * camera goes into the flyout. Taking it as destination writes the planner's request and collapses
 * the map. Back collapses the map before it would leave the planner. The second test fills the
 * connection history, lays the window out at 1080×1920, and checks that the map still shows below
 * the long form and takes a tap there. settle gives background lookups real time to answer between
 * steps.
 */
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
import de.talnolor.data.Location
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
import org.robolectric.annotation.Config
import java.time.Duration

/** The trip planner's map under its form (REQUEST_EXPANDING_MAP), an ExpandingMapScreen. */
@RunWith(RobolectricTestRunner::class)
class ExpandingMapScreenTest {
    @get:Rule
    val server = HciStandInRule()

    /** Runs the main looper [millis] on, and gives the background lookups time to answer. */
    private fun settle(millis: Long = 1_000) {
        // Two phases. For 300 ms of wall time it advances the looper clock by a tenth of millis
        // per pass while background threads run, then it advances the full millis once more. With
        // the default 1 000 ms, each pass moves the clock 100 ms, at most about 15 passes given
        // the 20 ms sleeps.
        val end = System.currentTimeMillis() + 300
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis / 10))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /**
     * A down and an up at (10, 10) in the view's own coordinates make one tap; both events carry
     * the same time stamp.
     */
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
        // While collapsed, a camera move must not put a LocationFlyout into the flyout, and the
        // centre marker stays gone.
        engine.zoomTo(ZoomPositionBuilder().setBoundsValue(GeoPoint(50_120_000, 8_650_000)).setZoomValue(14f))
        settle()
        assertFalse(map.flyout!!.content is LocationFlyout)
        assertEquals(View.GONE, layout.centerMarker.visibility)

        // A tap expands it: the crosshair shows, and the place where the camera settles is offered in the flyout.
        tap(layout)
        settle()
        assertTrue(map.isExpanded())
        assertEquals(View.VISIBLE, layout.centerMarker.visibility)
        // Expanded, the settled centre at 50.11° N, 8.68° E is offered, named by its coordinates
        // to five decimals.
        engine.zoomTo(ZoomPositionBuilder().setBoundsValue(GeoPoint(50_110_000, 8_680_000)).setZoomValue(14f))
        settle()
        val content = map.flyout!!.content as LocationFlyout
        assertEquals("50.11000, 8.68000", content.location!!.name)
        // The flyout's view sits in a column whose direct Button children are searched by text;
        // single fails if none or several match.
        val column = content.view.parent as ViewGroup
        (0 until column.childCount).map { column.getChildAt(it) }.filterIsInstance<Button>().single { it.text == "Take as destination" }.performClick()
        settle()
        assertEquals("50.11000, 8.68000", planner.viewModel.requestParams.value!!.target!!.name)
        // Taking the place as destination also collapses the map.
        assertFalse(map.isExpanded())

        // Back collapses the expanded map first; the planner stays.
        tap(layout)
        settle()
        assertTrue(map.isExpanded())
        // Back goes through the activity's dispatcher; the expanded map takes it and collapses,
        // and the planner stays the current screen.
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        assertFalse(map.isExpanded())
        assertSame(planner, activity.navigation.getCurrentScreen())
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun theMapsBottomShowsUnderAFormWithManyRecentSearchesAndATapThereExpandsIt() {
        // Eleven stops give ten consecutive pairs, so ten requests go into the connection history
        // before the activity is built.
        val stops = listOf("North Gate", "University", "Central Station", "Market Square", "Harbour", "Airport", "Old Town", "Riverside",
            "West End", "Stadium", "Park Lane")
        stops.zipWithNext().forEach { (from, to) ->
            app.core.ConnectionHistory.instance.add(app.core.ConnectionRequestParams(Location(from, 1), Location(to, 1), null))
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val planner = PlannerSteps.openPlanner(activity)
        settle()
        val decor = activity.window.decorView
        // An explicit measure and layout at 1080×1920 give the views real window positions for the
        // bottom edges compared below.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 1080, 1920)
        // The bottom edge in window coordinates is the view's top y plus its height.
        fun bottom(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1] + view.height
        val map = planner.childFragmentManager.findFragmentById(de.talnolor.spf.R.id.request_screen_map) as ExpandingMapScreen
        val formBottom = bottom(planner.requireView().findViewById(de.talnolor.spf.R.id.request_screen_form))
        val mapBottom = bottom(map.mapInputLayout!!)
        // The map reaches lower than the form, so a strip of map shows under it despite the
        // history rows.
        assertTrue(formBottom < mapBottom)

        // The tap goes to the decor view at x 540, half the width, and y halfway between the two
        // bottoms, inside that strip of map.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            decor.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), it, 540f, (formBottom + mapBottom) / 2f, 0))
        }
        settle()
        assertTrue(map.isExpanded())
    }
}
