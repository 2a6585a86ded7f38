/*
 * Checks map rules that don't need an activity. RouteSegments joins its segments into one point
 * list and shares its builder's list. MapComponentLoader builds the named engine class with the
 * given configuration and reports failure with a fixed RuntimeException message. The map style is
 * read from MainConfig's "MAP_STYLE" in any case, and is null when the name is unknown.
 */
package app.core

import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.maps.data.MapConfiguration
import mapengine.StandInMapComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MapRulesTest {
    /**
     * Three points 0.01° apart in millionths of a degree.
     */
    private val a = GeoPoint(50_000_000, 8_000_000)
    private val b = GeoPoint(50_010_000, 8_010_000)
    private val c = GeoPoint(50_020_000, 8_020_000)

    @Test
    fun routeSegmentsJoinInOrderAndKeepTheSharedPointsOfEachSegment() {
        val builder = RouteSegments.Builder()
        builder.segments.add(RouteSegment(listOf(a, b)))
        builder.segments.add(RouteSegment(listOf(b, c)))
        val route = RouteSegments(builder)
        // Points are concatenated segment by segment; b appears twice because it ends the first
        // segment and starts the second.
        assertEquals(listOf(a, b, b, c), route.toPoints())

        // A copy of the segments can change without touching the route; the builder's list is the route's own.
        route.copySegments().clear()
        assertEquals(2, route.segments.size)
        // The added single-point segment puts a second c on the end: a, b, b, c, c.
        builder.segments.add(RouteSegment(listOf(c)))
        assertEquals(listOf(a, b, b, c, c), route.toPoints())
    }

    @Test
    fun theConfiguredEngineClassIsMadeAndConfigured() {
        // MainConfig.instance is only read after init.
        MainConfig.init(RuntimeEnvironment.getApplication())
        val configuration = MapConfiguration()
        // The app's own config names the Google engine; the tests' setting names the stand-in.
        val config = RuntimeEnvironment.getApplication().resources.getStringArray(de.talnolor.android.R.array.haf_config)
        assertTrue("MAP_COMPONENT=de.talnolor.googlemap.component.GoogleMapComponent" in config)
        val engine = MapComponentLoader.createComponent(configuration, "mapengine.StandInMapComponent")
        assertTrue(engine is StandInMapComponent)
        assertSame(configuration, engine.configuration)

        // A class that is not there, or no engine, fails with the loader's error.
        for (name in listOf("mapengine.NoSuchEngine", "de.talnolor.data.GeoPoint")) {
            try {
                MapComponentLoader.createComponent(configuration, name)
                fail(name)
            } catch (e: RuntimeException) {
                assertEquals("Could not create MapComponent!", e.message)
            }
        }
    }

    @Test
    fun theMapStyleIsTheSettingsNameInAnyCaseAndNoneWhenUnknown() {
        MainConfig.init(RuntimeEnvironment.getApplication())
        // Right after init the style is GOOGLE.
        assertEquals(MapStyle.GOOGLE, MapComponentLoader().mapStyle)
        // The lowercase "osm" still maps to OSM.
        MainConfig.instance.set("MAP_STYLE", "osm")
        assertEquals(MapStyle.OSM, MapComponentLoader().mapStyle)
        MainConfig.instance.set("MAP_STYLE", "satellite")
        assertNull(MapComponentLoader().mapStyle)
        // Puts "GOOGLE" back, because MainConfig.instance is shared with later tests.
        MainConfig.instance.set("MAP_STYLE", "GOOGLE")
    }
}
