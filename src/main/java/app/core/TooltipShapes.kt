/*
 * Draws a tooltip's overlay onto a canvas: a dimmed screen with a rounded hole over the target,
 * and a pointer triangle below it. Paints, colour and sizes are public fields that must be set
 * before draw, and target is in the canvas's coordinates.
 */
package app.core

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF

/** Dims the screen around a tooltip's target, which shows through a rounded cutout. */
class TooltipDimmer {
    @JvmField var cutoutPaint: Paint = Paint()
    /**
     * A colour of 0 is fully transparent, so nothing is dimmed until this is set.
     */
    @JvmField var overlayColor: Int = 0
    @JvmField var cornerRadius: Float = 0f
    @JvmField var padding: Float = 0f

    fun draw(canvas: Canvas, width: Int, height: Int, target: Rect) {
        // Overlay and cutout go into a separate layer that is composited at restoreToCount, so
        // cutoutPaint's blending acts on the overlay only.
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        canvas.drawColor(overlayColor)
        // Grows the target by padding on every side: left 100 and right 200 with padding 8 give 92
        // and 208.
        val cutout = RectF(target.left - padding, target.top - padding, target.right + padding, target.bottom + padding)
        canvas.drawRoundRect(cutout, cornerRadius, cornerRadius, cutoutPaint)
        canvas.restoreToCount(layer)
    }
}

/** A triangle under a tooltip's target that points up at it. */
class TooltipPointer {
    @JvmField var paint: Paint = Paint()
    @JvmField var width: Float = 0f
    @JvmField var height: Float = 0f

    fun draw(canvas: Canvas, target: Rect) {
        val tip = target.exactCenterX()
        val path = Path().apply {
            // The tip sits at the target's bottom centre: centre 150, bottom 300, width 20 and
            // height 10 give (150,300), (140,310) and (160,310).
            moveTo(tip, target.bottom.toFloat())
            lineTo(tip - width / 2, target.bottom + height)
            lineTo(tip + width / 2, target.bottom + height)
            close()
        }
        canvas.drawPath(path, paint)
    }
}
