package de.talnolor.maps

/** How a shape's line is drawn. */
enum class ShapeStyle { STROKED, DOTTED_STROKED, DASHED_STROKED }
