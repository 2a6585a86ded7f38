package de.talnolor.maps.marker

import de.talnolor.maps.ShapeStyle

/** A shape as a map engine draws it (CircleShape). */
interface MapShapeComponent {
    val id: String?
    var style: ShapeStyle?
    var outlineWidth: Float
    var outlineZIndex: Float
    var color: Int
    var outlineColor: Int
    var width: Float
    var zIndex: Float
    var hasOutline: Boolean
    var isVisible: Boolean

    /** The shape changed and is drawn again. */
    fun markInvalid()

    /** The shape leaves the map. */
    fun remove()
}
