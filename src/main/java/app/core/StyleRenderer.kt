package app.core

import android.graphics.Canvas

/** Draws a [ColorStyle]'s area (issue 10). */
fun interface StyleRenderer {
    fun draw(canvas: Canvas, style: ColorStyle)
}
