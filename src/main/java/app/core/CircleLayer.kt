package app.core

/**
 * The walk circles of a map: the [circles] shown, which show once the map's zoom is
 * known and hide while it is not.
 */
class CircleLayer(val circles: List<CircleShape>) {
    fun updateVisibleCircles(zoom: Float?) {
        circles.forEach { it.isVisible = zoom != null }
    }
}
