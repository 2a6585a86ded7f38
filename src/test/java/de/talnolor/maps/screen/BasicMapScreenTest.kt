/*
 * Pushes a BasicMapScreen onto MainActivity's navigation and drives its map engine, a
 * StandInMapComponent, directly. One test shows a location and taps its marker to open the flyout.
 * The other sets MAP_RESTRICTION_BOX and checks that a camera left outside it is pulled back and a
 * hint is shown. idle drains the main looper after each step, so work the screen posted there has
 * run before each check.
 */
package de.talnolor.maps.screen

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import app.core.HciStandInRule
import app.core.MainActivity
import app.core.app.ScreenHost
import app.core.maps.flyout.LocationFlyoutContent
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.maps.component.ZoomPositionBuilder
import mapengine.StandInMapComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BasicMapScreenTest {
    @get:Rule
    val server = HciStandInRule()

    /**
     * Built as a field, so each test gets a fresh, fully set up activity, because JUnit makes a
     * new test instance per test method.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * Coordinates are in microdegrees, as the latitudeE6 checks below read them: 50_120_000 and
     * 8_650_000 are 50.12° N and 8.65° E.
     */
    private val northGate = Location("North Gate", 1, GeoPoint(50_120_000, 8_650_000))

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The first idle lets the activity's start-up work finish before the push; the second lets the
     * screen build its map view, which both tests cast to StandInMapComponent.
     */
    private fun open(): BasicMapScreen {
        idle()
        val screen = BasicMapScreen("default", ScreenHost(activity), null)
        activity.navigation.push(screen, 7)
        idle()
        return screen
    }

    @Test
    fun aLocationShownOnTheMapGetsItsMarkerAndATapOnItOpensItsFlyout() {
        val screen = open()
        screen.showLocation(northGate)
        idle()
        val engine = screen.mapView as StandInMapComponent

        // The engine is the one the settings name; it shows the marker and the camera went to it.
        assertEquals(listOf("North Gate"), engine.markers.map { it.name })
        assertEquals(northGate.geoPoint, engine.center)

        // The geo point is turned into screen pixels so the tap lands exactly on the marker; tap
        // returning true means the engine took it.
        val point = engine.toPixels(northGate.geoPoint!!)
        assertTrue(engine.tap(point.x, point.y))
        idle()
        val content = screen.flyout!!.content as LocationFlyoutContent
        assertSame(northGate, content.location)
        assertEquals("North Gate", content.requireView().findViewById<TextView>(de.talnolor.common.R.id.text_map_flyout_title).text)
        assertSame(northGate, screen.getSelectedLocation())
    }

    @Test
    fun aCameraLeftOutsideTheMapsAreaIsMovedBackAndTheUserIsTold() {
        // Judged by the checks below, the box spans latitudes 48 000 000 to 49 000 000 and
        // longitudes 8 000 000 to 9 000 000 in microdegrees.
        MainConfig.instance.set("MAP_RESTRICTION_BOX", "48000000,8000000,49000000,9000000")
        try {
            val screen = open()
            val engine = screen.mapView as StandInMapComponent

            // The whole visible area lies south of the box: the camera goes a tenth of the visible span into it.
            engine.zoomTo(ZoomPositionBuilder().setBoundsValue(GeoPoint(46_500_000, 8_500_000)).setZoomValue(10f))
            // A centre at 46 500 000 lies south of the box, so only the latitude is moved into
            // 48–49°; the longitude 8 500 000 and zoom 10 stay as asked.
            assertTrue(engine.center.latitudeE6 in 48_000_000..49_000_000)
            assertEquals(8_500_000, engine.center.longitudeE6)
            assertEquals(10f, engine.zoom)

            val hints = screen.requireView().findViewById<ViewGroup>(de.talnolor.common.R.id.view_map_loading_indicator)
            val told = activity.getString(de.talnolor.common.R.string.haf_map_reset_to_area)
            // The hint appears after the camera move, so this polls for up to 5 s of wall time,
            // sleeping so background work can run between idles.
            val end = System.currentTimeMillis() + 5_000
            while (hints.children.none { (it as? TextView)?.text == told } && System.currentTimeMillis() < end) {
                Thread.sleep(20)
                idle()
            }
            assertTrue(hints.children.any { (it as? TextView)?.text == told })
        } finally {
            // Reset in finally so the box does not reach other tests through the shared MainConfig
            // instance, even when an assertion fails.
            MainConfig.instance.set("MAP_RESTRICTION_BOX", "")
        }
    }
}
