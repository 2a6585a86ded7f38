package maproute

import android.animation.ValueAnimator
import de.talnolor.maps.data.MapData

/** Changes the route width of [mapData] from [from] to [to] pixels in an animation of [durationMs] ms. */
fun updateRouteWidth(mapData: MapData, from: Float, to: Float, durationMs: Long) {
    val animator = ValueAnimator.ofFloat(from, to)
    animator.duration = durationMs
    animator.addUpdateListener { mapData.routeWidth = it.animatedValue as Float }
    animator.start()
}
