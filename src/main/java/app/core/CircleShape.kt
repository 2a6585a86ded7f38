/*
 * Wraps a MapCircle as a MapShapeComponent: its style, center, radius, colors, width, z-index and
 * highlight flag are read once at construction into mutable properties. Outline width and outline
 * z-index start at zero, and markInvalid and remove do nothing.
 */
package app.core

import de.talnolor.data.GeoPoint
import de.talnolor.maps.MapCircle
import de.talnolor.maps.ShapeStyle
import de.talnolor.maps.marker.MapShapeComponent

class CircleShape(circle: MapCircle) : MapShapeComponent {

    override val id: String?
        get() = null

    override var style: ShapeStyle? = circle.style

    override var outlineWidth: Float = 0f

    override var outlineZIndex: Float = 0f

    var center: GeoPoint? = circle.center

    var radius: Float = circle.radius

    override var color: Int = circle.colorBg

    override var outlineColor: Int = circle.colorFg

    override var width: Float = circle.width

    /**
     * Raised by 1005 over the circle's own z-index, so a circle at 3 is placed at 1008.
     */
    override var zIndex = circle.zIndex + 1005f

    override var hasOutline: Boolean = circle.highlight

    override var isVisible: Boolean = true

    /**
     * Created after all the properties above have been set, so it receives a fully set-up shape.
     */
    val invalidator = ShapeInvalidator(this)

    override fun markInvalid() {
    }

    override fun remove() {
    }
}
