package app.core

import android.animation.ValueAnimator
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder

/** Passes each animated value of the follow-mode animation to the map as the camera tilt. */
class MapAnimationListener(private val mapViewModel: MapViewModel, private val mapComponent: Any) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        mapViewModel.zoomTo(ZoomPositionBuilder().setTiltValue(animation.animatedValue as Float))
    }
}
