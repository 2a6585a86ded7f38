/*
 * Reacts to location updates for a QuickWalkController. Accurate fixes zoom and tilt the map to
 * the position, while inaccurate fixes that persist stop the controller and post a message. A
 * disconnected service stops it, and timeouts are ignored.
 */
package app.core

import de.talnolor.android.map.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener

class QuickWalkLocationListener(
    private val controller: QuickWalkController,
) : ILocationServiceListener {

    override fun onError(e: ILocationServiceListener.ErrorType) {
        if (e == ILocationServiceListener.ErrorType.SERVICE_DISCONNECTED) {
            controller.stop()
        }
    }

    override fun onTimeout() {
    }

    override fun onLocationFound(location: GeoPositioning?) {
        if (location == null) return
        // Fixes that arrive while the controller is inactive are dropped.
        if (!controller.active) return

        // Worked example: if the first inaccurate fix arrives at 10000 ms, inaccurate fixes up to
        // 16999 ms change nothing. One at 17000 ms or later stops the mode, unless an accurate fix
        // in between reset firstFix.
        if (location.accuracy <= QuickWalkController.ACCURACY_THRESHOLD) {
            controller.firstFix = null
            controller.mapViewModel.animateTo(
                ZoomPositionBuilder()
                    .setBoundsValue(location.point)
                    .setBearingValue(controller.bearing)
                    .setIsAnimated(true)
                    .setZoomValue(20f)
                    .setTiltValue(90f)
            )
        } else if (controller.firstFix == null) {
            // The first inaccurate fix starts the grace period; an accurate fix clears it
            // above.
            controller.firstFix = System.currentTimeMillis()
        } else if (System.currentTimeMillis() - controller.firstFix!! >= 7000) {
            // The controller is stopped before the message is posted.
            controller.stop()
            controller.mapViewModel.postMessage(R.string.haf_location_not_accurate_enough_for_quick_walk)
        }
    }
}
