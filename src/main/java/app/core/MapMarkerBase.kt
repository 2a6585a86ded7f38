package app.core

import android.content.Context
import android.graphics.Bitmap
import de.talnolor.data.GeoPoint
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.maps.LocationParams
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.marker.LiveMapMarkerInfoBelowDrawer

/**
 * A marker of the app's own map engine: an icon at [point], anchored at a fraction of its size,
 * drawn above the markers of lower z-index. [displayCount] counts the maps that show it.
 */
abstract class MapMarkerBase(
    icon: Bitmap?,
    @JvmField val mapComponent: HaconMapComponent,
    val point: GeoPoint,
    val title: String,
    /** Whether a tap on the marker selects it. */
    val clickable: Boolean,
) {
    var icon: Bitmap? = icon
    var anchorX = 0.5f
        private set
    var anchorY = 1f
        private set
    private var zIndex = 0f

    @JvmField var displayCount = 0
    @JvmField var selected = false

    fun getZIndex(): Float = zIndex

    fun setZIndex(zIndex: Float) {
        this.zIndex = zIndex
    }

    fun setAnchor(x: Float, y: Float) {
        anchorX = x
        anchorY = y
    }

    abstract fun getInfoBelowDrawer(): LiveMapMarkerInfoBelowDrawer?
    abstract fun getLocationParams(): LocationParams?
    abstract fun getJourneyParams(): NearbyJourneyParams?
    abstract fun remove()
    abstract fun setSelected(isSelected: Boolean, context: Context)
    abstract fun setAdditionalInfosBelowVisible(count: Int, context: Context)
    abstract fun setInfoBelowDrawer(infoBelowDrawer: LiveMapMarkerInfoBelowDrawer?)
}
