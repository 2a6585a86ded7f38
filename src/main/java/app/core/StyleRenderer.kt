package app.core

import android.graphics.Canvas

/** Draws a [ColorStyle]'s area. */
fun interface StyleRenderer {
    fun draw(canvas: Canvas, style: ColorStyle)
}
