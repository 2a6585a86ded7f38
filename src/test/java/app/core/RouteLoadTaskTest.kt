/*
 * Runs RouteLoadTask for one section against the server that HciStandInRule starts, and checks
 * what it leaves on the section or which error reason it reports. The load helper wraps an empty
 * HCIConnection in a ReconstructionResult whose sections hold at most one given section. It then
 * starts the task and keeps running the main looper until one of the callbacks has set the
 * outcome. One test loads a walk and checks its path, route points, detail text and altitudes. The
 * other checks which reason a bike section gets, first with no sections in the source and then
 * with the walk in them.
 */
package app.core

import android.os.Looper
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.Stop
import de.talnolor.data.callbacks.LoadDataCallback
import de.talnolor.hci.model.HCIConnection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A walk's route (GIS_ROUTE) from the HCI stand-in, and the checks made before asking. */
@RunWith(RobolectricTestRunner::class)
class RouteLoadTaskTest {
    @get:Rule
    val server = HciStandInRule()

    private val walk = WalkSection(
        Stop(Location("Market Square", 1, GeoPoint(50_095_000, 8_660_000)), departureTime = 1009),
        Stop(Location("Market Square East", 1, GeoPoint(50_095_000, 8_662_000)), arrivalTime = 1011),
    )

    /**
     * Returns "done" on success, the error's reason on failure, or null if neither callback fires
     * within ten seconds.
     */
    private fun load(section: ConSectionBase, reachable: Any?): Any? {
        var outcome: Any? = null
        // listOfNotNull leaves sections empty when reachable is null, and otherwise holds just
        // that one section.
        val source = ReconstructionResult(null, null, HCIConnection()).apply { sections = listOfNotNull(reachable) }
        RouteLoadTask(RuntimeEnvironment.getApplication(), source, 0, section, object : LoadDataCallback {
            override fun onLoadingComplete() { outcome = "done" }
            override fun onLoadingError(error: LoadError) { outcome = error.reason }
        }).execute()
        val end = System.currentTimeMillis() + 10_000
        // The callbacks only run once the paused main looper is idled, so this polls every 20 ms
        // until an outcome is set or the deadline passes.
        while (outcome == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return outcome
    }

    @Test
    fun aWalksRouteComesWithItsCourseAndHeights() {
        // The walk is both the section to load and the source's only section.
        assertEquals("done", load(walk, walk))
        assertEquals(GeoPoint(50_095_000, 8_660_000), walk.loadedPath.first())
        assertEquals(GeoPoint(50_095_000, 8_662_000), walk.loadedPath.last())
        assertEquals(walk.loadedPath, walk.routePoints.map { it.point })
        // The detail must name a walk of 130 to 149 metres, so small rounding changes still pass.
        assertTrue(walk.loadedDetails.single().matches(Regex("Walk 1[34][0-9] m")))
        assertEquals(listOf(0, 0, 0, 0), walk.altitudes)
    }

    @Test
    fun theLastFailingCheckNamesTheError() {
        // A ride's route needs the real graph, a rebuilt section with a query state, and a non-empty one: the last wins.
        val ride = IndividualSection(walk.getDeparture(), walk.getArrival(), de.talnolor.data.TalnolorDataTypes.IVGisType.BIKE)
        assertEquals(LoadError.Reason.REQUEST_INCOMPLETE, load(ride, null))
        // With the walk present as a source section, the request gets further and is refused as
        // unsupported instead.
        assertEquals(LoadError.Reason.REQUEST_UNSUPPORTED, load(ride, walk))
    }
}
