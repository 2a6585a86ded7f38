package app.core

import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.flyout.Flyout
import mapengine.StandInMapComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapScreenTest {
    @get:Rule
    val server = HciStandInRule()

    @get:Rule
    val midday = MiddayRule()

    private val northGate = Location("North Gate", 1, GeoPoint(50_120_000, 8_650_000), remoteId = "1001")
    private val airport = Location("Airport", 1, GeoPoint(50_110_000, 8_720_000), remoteId = "2001")
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun idle() = PlannerSteps.idle()

    private fun await(done: () -> Boolean) = PlannerSteps.await(done)

    /** Searches [from] → [to] (North Gate → Airport) from the planner and opens the first connection's details. */
    private fun openFirstConnection(from: Location = northGate, to: Location = airport) = PlannerSteps.openFirstConnection(activity, from, to)

    @Test
    fun theDetailsMapShowsTheConnectionAndATappedMarkerOpensItsFlyout() {
        val details = openFirstConnection()
        val connection = details.getCurrentConnection()!!
        assertTrue(shadowOf(activity).clickMenuItem(R.string.haf_show_map))
        await { details.mapScreen?.mapComponent != null && (details.mapScreen!!.mapComponent as StandInMapComponent).routes.isNotEmpty() }
        val map = details.mapScreen!!
        val engine = map.mapComponent as StandInMapComponent

        // The engine is the one the settings name; it shows the route through the connection's legs and markers at its ends.
        assertEquals(listOf("North Gate", "Airport"), engine.markers.map { it.name })
        val route = engine.routes.single()
        assertEquals(connection.departure().location.geoPoint, route.first())
        assertEquals(connection.arrival().location.geoPoint, route.last())
        assertEquals(connection.sections.sumOf { it.getPolyline().getPoints().size }, route.size)

        // A tap on the Airport marker opens the flyout with its name.
        val at = engine.toPixels(airport.geoPoint!!)
        assertTrue(engine.tap(at.x + 5, at.y - 5))
        idle()
        val flyout = map.flyout!!
        val content = flyout.content as app.core.maps.flyout.LocationFlyoutContent
        assertEquals("Airport", content.requireView().findViewById<TextView>(de.talnolor.common.R.id.text_map_flyout_title).text.toString())
        assertTrue(flyout.pendingState == Flyout.State.COLLAPSED || flyout.state == Flyout.State.COLLAPSED)

        // The stop's next departures follow its name: the B2 buses that leave the Airport.
        val column = content.requireView().findViewById<TextView>(de.talnolor.common.R.id.text_map_flyout_title).parent as android.view.ViewGroup
        val departures = column.getChildAt(1) as android.view.ViewGroup
        await { departures.childCount > 0 }
        assertTrue(departures.childCount in 1..5)
        assertTrue((0 until departures.childCount).all { (departures.getChildAt(it) as TextView).text.contains("B2") })
    }

    @Test
    fun theNavigationMapShowsTheMapUnderItsDetailsButton() {
        val details = openFirstConnection()
        details.openNavigationMap()
        idle()
        val map = activity.navigation.getCurrentScreen() as NavigationMapScreen
        assertTrue(map.mapComponent is StandInMapComponent)
        assertTrue(map.detailsButton.isShown)
    }

    @Test
    fun aQuickWalksMapOffersToFollowThePosition() {
        // Market Square and Market Square East lie close enough that the connection is one walk.
        val details = openFirstConnection(Location("Market Square", 1, GeoPoint(50_095_000, 8_660_000), remoteId = "1004"),
            Location("Market Square East", 1, GeoPoint(50_095_000, 8_662_000), remoteId = "2003"))
        assertTrue(shadowOf(activity).clickMenuItem(R.string.haf_show_map))
        await { details.mapScreen?.flyout?.content is QuickWalkFlyoutContent }
        val map = details.mapScreen!!
        val flyout = map.flyout!!.content as QuickWalkFlyoutContent
        idle()

        // Follow turns on the quick walk's follow mode: the map follows the position with the quick walk's marker.
        flyout.followButton!!.performClick()
        idle()
        assertTrue(flyout.followCurrentPositionHandler.following)
        assertTrue(flyout.followButton!!.isSelected)
        assertEquals(de.talnolor.android.map.R.drawable.haf_qwd_currpos, map.mapViewModel.positionMarkerStyle.value!!.drawableRes)
    }
}
