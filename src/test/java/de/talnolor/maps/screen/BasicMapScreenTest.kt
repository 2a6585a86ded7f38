package de.talnolor.maps.screen

import android.os.Looper
import android.widget.TextView
import app.core.HciStandInRule
import app.core.MainActivity
import app.core.app.ScreenHost
import app.core.maps.flyout.LocationFlyoutContent
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.maps.flyout.Flyout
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

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val northGate = Location("North Gate", 1, GeoPoint(50_120_000, 8_650_000))

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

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

        val point = engine.toPixels(northGate.geoPoint!!)
        assertTrue(engine.tap(point.x, point.y))
        idle()
        val content = screen.flyout!!.content as LocationFlyoutContent
        assertSame(northGate, content.location)
        assertEquals("North Gate", content.requireView().findViewById<TextView>(de.talnolor.common.R.id.text_map_flyout_title).text)
        assertSame(northGate, screen.getSelectedLocation())
    }
}
