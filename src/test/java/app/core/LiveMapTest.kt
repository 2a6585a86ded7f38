package app.core

import android.os.Looper
import de.talnolor.app.menu.navigationactions.OnTime
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.pojo.LiveMapProduct
import kotlinx.coroutines.runBlocking
import mapengine.StandInMapComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveMapTest {
    @get:Rule
    val server = HciStandInRule()

    @get:Rule
    val midday = MiddayRule()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openLiveMap(): LiveMapScreen {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        activity.navigation.navigateTo(OnTime)
        idle()
        return activity.navigation.getCurrentScreen() as LiveMapScreen
    }

    @Test
    fun theOnTimeEntryShowsTheVehiclesOfTheVisibleArea() {
        val screen = openLiveMap()
        val engine = screen.mapComponent as StandInMapComponent
        val end = System.currentTimeMillis() + 10_000
        while (engine.markers.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
        // The camera starts on the map's area; the vehicles there come from the stand-in's timetable at the time asked.
        val rect = screen.mapViewModel.visibleRect.value!!
        assertTrue(engine.markers.isNotEmpty())
        assertTrue(engine.markers.map { it.name }.containsAll(listOf("T1", "B2")))
        assertTrue(engine.markers.all { it.name in setOf("T1", "B2", "S3") })
        assertTrue(engine.markers.all { inside(it.geoPoint!!, rect) })
        assertEquals(screen.mapViewModel.journeys.value!!.size, engine.markers.size)
    }

    @Test
    fun theLoadingDotsShowWhileTheVehiclesLoad() {
        val screen = openLiveMap()
        val engine = screen.mapComponent as StandInMapComponent
        val indicator = screen.loadingDots!!
        val end = System.currentTimeMillis() + 10_000
        while (engine.markers.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
        // The loader's hint started the dots (their animation exists only once shown); with the vehicles shown they
        // stop and hide, keeping their place.
        assertTrue(engine.markers.isNotEmpty())
        assertTrue(indicator.animator!!.isPaused)
        assertEquals(android.view.View.INVISIBLE, indicator.visibility)
        assertEquals(null, screen.mapViewModel.mapHint.value)
    }

    @Test
    fun theFindVehicleButtonSitsTopRightThePositionsButtonTopLeft() {
        val root = openLiveMap().requireView()
        fun box(v: android.view.View) = IntArray(2).also { v.getLocationInWindow(it) }.let { android.graphics.Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }
        val frame = box(root)
        val find = box(root.findViewById(de.talnolor.android.map.R.id.recenter_journey_button))
        val positions = box(root.findViewById(de.talnolor.android.map.R.id.button_livemap_trainposmode))
        assertEquals(listOf(frame.right, frame.top), listOf(find.right, find.top))
        assertEquals(listOf(frame.left, frame.top), listOf(positions.left, positions.top))
        assertTrue(!android.graphics.Rect.intersects(find, positions))
    }

    @Test
    fun theProductsAskedForAreTheEnabledOnesAllowedAtTheZoom() {
        val model = MapViewModel(RuntimeEnvironment.getApplication())
        val loader = LiveMapLoader(RuntimeEnvironment.getApplication(), model)
        model.visibleRect.value = GeoRect(GeoPoint(50_000_000, 8_500_000), GeoPoint(50_200_000, 8_800_000))
        model.liveMapFilter.value = LiveMapFilter()
        // The stand-in gives each line the bit of its place: T1 1, B2 2, S3 4. T1 and B2 always have a vehicle under
        // way by day, S3 not always, so S3 is only checked where it must not show.
        fun names(zoom: Float?, vararg products: LiveMapProduct): Set<String> {
            model.zoomLevel.value = zoom
            model.productSettings.value = LiveMapProductSettings(products.toList())
            val found = runBlocking { loader.loadLiveMapData() }!!.map { (it as LiveMapJourney).name }.toSet()
            assertTrue(products.any { it.prodBitsDecimal == 4 && it.enabled } || "S3" !in found)
            return found - "S3"
        }
        val tram = LiveMapProduct(1, minZoomlevel = 14f)
        val bus = LiveMapProduct(2, minZoomlevel = 12f)
        val train = LiveMapProduct(4)
        assertEquals(emptySet<String>(), names(11f, tram, bus, train))
        assertEquals(setOf("B2"), names(13f, tram, bus, train))
        assertEquals(setOf("T1", "B2"), names(null, tram, bus, train))
        assertEquals(setOf("T1"), names(15f, tram, bus.copy(enabled = false), train))

        // Nothing enabled at this zoom: the request still goes out, and the user is asked to check the filter.
        model.message.value = null
        assertEquals(emptySet<String>(), names(11f, tram, bus))
        idle()
        assertEquals(de.talnolor.android.map.R.string.haf_error_livemap_check_filter, model.message.value)
    }

    private fun inside(point: GeoPoint, rect: GeoRect) =
        point.latitudeE6 in rect.lowerLeft.latitudeE6..rect.upperRight.latitudeE6 &&
            point.longitudeE6 in rect.lowerLeft.longitudeE6..rect.upperRight.longitudeE6
}
