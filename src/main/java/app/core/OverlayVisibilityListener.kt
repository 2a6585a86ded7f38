package app.core

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Ends a fade of the map's overlay: a faded-in overlay is visible and a faded-out one gone. The
 * camera position it was faded for is remembered as the last one.
 */
class OverlayVisibilityListener(private val visible: Boolean, private val controller: MapCameraController) :
    AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        if (visible) {
            controller.getOverlayView()?.visibility = View.VISIBLE
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!visible) {
            controller.getOverlayView()?.visibility = View.GONE
        }
    }
}
