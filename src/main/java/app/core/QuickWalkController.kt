package app.core

import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.utils.FollowCurrentPositionHandler

/**
 * A quick walk's follow mode as [QuickWalkLocationListener] drives it: the map's
 * [FollowCurrentPositionHandler] is the one there is.
 */
interface QuickWalkController {
    /** Whether the map follows the position. */
    val active: Boolean
    val mapViewModel: MapViewModel
    /** The device's bearing the camera turns to. */
    val bearing: Float
    /** When the first of a run of inaccurate fixes came, or null. */
    var firstFix: Long?
    fun stop()

    companion object {
        /** The largest accuracy (metres) a fix may have to move the camera: setting QUICK_WALK_BUTTON_FLYOUT_MAX_ACCURACY. */
        val ACCURACY_THRESHOLD: Int get() = FollowCurrentPositionHandler.quickWalkMaxAccuracy
    }
}
