package de.talnolor.data

/** The outline drawn behind a product icon. */
enum class ShapeType { RECTANGLE, ROUNDED_RECTANGLE, CIRCLE }
