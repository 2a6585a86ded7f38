package de.talnolor.maps

import de.talnolor.data.GeoPoint

/** A circle to draw on the map (CircleShape shows it): centre, radius in metres, fill and line colours. */
class MapCircle(
    val center: GeoPoint?,
    val radius: Float,
    val colorBg: Int,
    val colorFg: Int,
    val width: Float = 2f,
    val zIndex: Float = 0f,
    val highlight: Boolean = false,
    val style: ShapeStyle? = ShapeStyle.STROKED,
)
