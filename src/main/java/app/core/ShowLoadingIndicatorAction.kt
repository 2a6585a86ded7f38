/*
 * Shows or hides the map's loading indicator. The first show builds a three-dot AnimatorSet and
 * stores it on the view, and later calls only resume or pause that set. A hide pauses the
 * animation and makes the view invisible without dropping the animator, so the next show continues
 * it.
 */
package app.core

import android.animation.AnimatorSet
import android.view.View
import de.talnolor.maps.view.LoadingIndicatorView

class ShowLoadingIndicatorAction(val indicator: LoadingIndicatorView) : Function1<Boolean, Unit> {
    override fun invoke(showLoadingIndicator: Boolean) {
        if (showLoadingIndicator && indicator.animator == null) {
            indicator.visibility = View.VISIBLE
            val indicatorAnimation = AnimatorSet()
            // The dots get offsets 0, 120 and 240; a dot that is null adds a null animator.
            val dot1Animator = indicator.firstDot?.let { LoadingIndicatorView.createDotAnimator(indicator, it, 0) }
            val dot2Animator = indicator.secondDot?.let { LoadingIndicatorView.createDotAnimator(indicator, it, 120) }
            val dot3Animator = indicator.thirdDot?.let { LoadingIndicatorView.createDotAnimator(indicator, it, 240) }
            indicatorAnimation.playTogether(dot1Animator, dot2Animator, dot3Animator)
            indicatorAnimation.start()
            // Storing the set makes later shows take the resume branch instead of building new
            // animators.
            indicator.animator = indicatorAnimation
        } else if (showLoadingIndicator) {
            indicator.visibility = View.VISIBLE
            indicator.animator?.resume()
        } else {
            indicator.animator?.pause()
            // INVISIBLE keeps the view's layout space, unlike GONE.
            indicator.visibility = View.INVISIBLE
        }
    }
}
