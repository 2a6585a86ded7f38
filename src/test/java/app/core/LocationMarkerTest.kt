/*
 * Checks how a LocationMarker picks its icon and anchor from its primary params and a LinkedList
 * of extra params. It also checks how selection changes the icon and z-index, and how removing the
 * primary hands that role to an extra. The second test shows that params carrying only a drawable
 * resource still yield an icon. All calls run under Robolectric against the application context.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.PointF
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.maps.LocationParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.LinkedList

@RunWith(RobolectricTestRunner::class)
class LocationMarkerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val place = Location("Market Square", 1, GeoPoint(50_095_000, 8_660_000))

    /**
     * Each call makes a new 8×8 bitmap, so assertSame can tell exactly whose icon the marker took.
     */
    private fun icon() = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)

    @Test
    fun theIconOfTheHighestPriorityWinsLaterOnTiesAndSelectionRaisesTheMarker() {
        // The primary has priority 2 and z-index 3; the extras below have priorities 1, 5 and 5,
        // the two fives with different anchors.
        val primary = LocationParams(place, bitmap = icon(), iconPriority = 2, zIndex = 3f)
        val low = LocationParams(place, bitmap = icon(), iconPriority = 1)
        val first = LocationParams(place, bitmap = icon(), iconPriority = 5, anchor = PointF(0.5f, 0.5f))
        val second = LocationParams(place, bitmap = icon(), iconPriority = 5, anchor = PointF(0.25f, 0.75f))
        val marker = LocationMarker(primary, primary.bitmap, HaconMapComponent())
        // first and second tie at priority 5, and the asserts expect the later one, second, to win
        // with its anchor (0.25, 0.75).
        marker.extraParams = LinkedList(listOf(low, first, second))
        marker.refreshIcon(context)
        assertSame(second.bitmap, marker.icon)
        assertEquals(0.25f, marker.anchorX)
        assertEquals(0.75f, marker.anchorY)

        // Selected, the marker shows its selected icon and rises; deselected, it is back at the primary's z-index.
        marker.setSelected(true, context)
        assertNotSame(second.bitmap, marker.icon)
        // While selected the z-index is 490, whatever the primary's own z-index of 3.
        assertEquals(490f, marker.getZIndex())
        marker.setSelected(false, context)
        assertEquals(3f, marker.getZIndex())

        // Removing the primary makes the first remaining extra the primary.
        marker.displayCount = 1
        // low, the head of the extras list, becomes params although its priority is only 1; the
        // icon stays second's because priority 5 is still among the extras.
        marker.removeParams(context, primary)
        assertSame(low, marker.params)
        assertSame(second.bitmap, marker.icon)
    }

    @Test
    fun aResourceIconIsShownWhenTheParamsHaveNoBitmap() {
        val params = LocationParams(place, resource = android.R.drawable.star_on)
        // No bitmap is passed and the params hold only a resource id, so refreshIcon has to load
        // the drawable itself.
        val marker = LocationMarker(params, null, HaconMapComponent())
        marker.refreshIcon(context)
        assertEquals(true, marker.icon != null)
    }
}
