package app.core

/** One piece of a line's dash pattern (ShapeStyle.toPathEffects); lengths in pixels. */
sealed class LinePattern

class DotPattern : LinePattern()

class GapPattern(val length: Float) : LinePattern()

class DashPattern(val length: Float) : LinePattern()
