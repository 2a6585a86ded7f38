package app.core

import de.talnolor.maps.marker.MapShapeComponent

/** Asks the map to draw [shape] again once it changed (CircleShape). */
class ShapeInvalidator(private val shape: MapShapeComponent) {
    fun invalidate() = shape.markInvalid()
}
