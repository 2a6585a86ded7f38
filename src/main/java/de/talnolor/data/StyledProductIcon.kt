package de.talnolor.data

import androidx.annotation.ColorInt

/**
 * How a product (a line) is drawn: icon resource names, colours, drawing order, texts and the
 * outline shape.
 */
class StyledProductIcon(
    val resource: String?,
    val shapeResource: String?,
    @ColorInt val foregroundColor: Int,
    @ColorInt val backgroundColor: Int,
    @ColorInt val borderColor: Int,
    val zIndex: Int,
    val shortText: String?,
    val text: String?,
    val shapeType: ShapeType?,
)
