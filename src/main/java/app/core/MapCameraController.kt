package app.core

import android.view.View
import de.talnolor.data.GeoPoint

/**
 * Remembers the camera the map content was last loaded for, so an overlay (such as a "search
 * this area" button) shows only once the camera has moved away from it.
 */
class MapCameraController(private val overlayView: View?) {
    /** The zoom the content was loaded for, or null before the first load. */
    @JvmField var lastZoom: Float? = null

    /** The center the content was loaded for, or null before the first load. */
    @JvmField var lastCenter: GeoPoint? = null

    fun getOverlayView(): View? = overlayView
}
