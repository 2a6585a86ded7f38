package app.core

import android.animation.ValueAnimator
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapData

/**
 * Passes each animated value of the follow-mode animation to [mapData] as its route width, the
 * counterpart of `maproute.updateRouteWidth`, which sets the usual width back when following stops.
 * [mapViewModel] is the view model of the map that shows the data.
 */
class MapAnimationListener(private val mapViewModel: MapViewModel, private val mapData: MapData) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        mapData.routeWidth = animation.animatedValue as Float
    }
}
