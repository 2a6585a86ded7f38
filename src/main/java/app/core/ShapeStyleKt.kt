/*
 * Maps a shape style to line patterns: dots with 10 gaps, 20 dashes with 20 gaps, and null for any
 * other style.
 */
package app.core

import de.talnolor.maps.ShapeStyle

fun ShapeStyle.toPathEffects(): ArrayList<LinePattern>? {
    return when (this) {
        ShapeStyle.DOTTED_STROKED -> arrayListOf<LinePattern>(DotPattern(), GapPattern(10f))
        ShapeStyle.DASHED_STROKED -> arrayListOf<LinePattern>(DashPattern(20f), GapPattern(20f))
        else -> null
    }
}
