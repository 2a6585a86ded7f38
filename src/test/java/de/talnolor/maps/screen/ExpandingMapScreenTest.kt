package de.talnolor.maps.screen

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.core.HciStandInRule
import app.core.MainActivity
import core.base.app.AppServices
import core.base.maps.flyout.LocationFlyout
import de.talnolor.data.GeoPoint
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.ui.view.RequestScreenMapInputLayout
import mapengine.StandInMapComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** An expanding map whose map frame is a map input layout, as a request screen's layout would make it. */
class MapInputExpandingMapScreen(services: AppServices) : ExpandingMapScreen("default", services, null, false, false) {
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState).let { it.cloneInContext(it.context) }
        inflater.factory2 = object : LayoutInflater.Factory2 {
            override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? {
                val styled = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.id))
                val id = styled.getResourceId(0, 0)
                styled.recycle()
                return if (id == de.talnolor.common.R.id.frag_map_container) RequestScreenMapInputLayout(context, attrs) else null
            }

            override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? = onCreateView(null, name, context, attrs)
        }
        return inflater
    }
}

@RunWith(RobolectricTestRunner::class)
class ExpandingMapScreenTest {
    @get:Rule
    val server = HciStandInRule()

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Runs the main looper [millis] on, and gives the background lookups time to answer. */
    private fun settle(millis: Long = 1_000) {
        val end = System.currentTimeMillis() + 300
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis / 10))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    @Test
    fun onlyTheExpandedMapShowsThePlaceUnderItsCentreInAFlyout() {
        shadowOf(Looper.getMainLooper()).idle()
        val screen = MapInputExpandingMapScreen(AppServices(activity))
        activity.navigation.push(screen, 7)
        settle()
        val layout = screen.mapInputLayout!!
        val engine = screen.mapView as StandInMapComponent

        // Collapsed: the camera moving looks nothing up, and no crosshair shows.
        assertFalse(screen.isExpanded())
        engine.zoomTo(ZoomPositionBuilder().setBoundsValue(GeoPoint(50_120_000, 8_650_000)).setZoomValue(14f))
        settle()
        assertFalse(screen.flyout!!.content is LocationFlyout)
        assertEquals(View.GONE, layout.centerMarker.visibility)

        // Expanded: the crosshair shows, and where the camera settles is looked up and shown.
        screen.setExpanded(true)
        settle()
        assertTrue(screen.isExpanded())
        assertEquals(0, layout.controller.transitionState)
        assertEquals(View.VISIBLE, layout.centerMarker.visibility)
        engine.zoomTo(ZoomPositionBuilder().setBoundsValue(GeoPoint(50_110_000, 8_680_000)).setZoomValue(14f))
        settle()
        val content = screen.flyout!!.content as LocationFlyout
        assertEquals("50.11000, 8.68000", content.location!!.name)
        assertNotNull(content.viewModel!!.icon)
    }
}
