/*
 * Gives a one-shape drawable its shared plumbing: each draw recomputes rect from the current
 * bounds and insets before the subclass paints. Alpha and color filter land on paint, so they take
 * effect only when drawShape draws with paint.
 */
package app.core

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A drawable of one filled shape (CapsuleDrawable): [drawShape] draws it into [rect],
 * the bounds less [insets], with [paint]; its size is the one last set with [setSize].
 */
abstract class BaseDrawable(protected val context: Context) : Drawable() {
    @JvmField val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    @JvmField val rect = RectF()
    @JvmField val insets = Rect()
    /**
     * These stay -1 until setSize is called, which Drawable reads as having no intrinsic size.
     */
    var width = -1
    var height = -1

    abstract fun drawShape(canvas: Canvas)

    open fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // For example, bounds 0,0,100,40 with insets of 4 on each side give rect 4,4,96,36.
        rect.set((b.left + insets.left).toFloat(), (b.top + insets.top).toFloat(),
            (b.right - insets.right).toFloat(), (b.bottom - insets.bottom).toFloat())
        drawShape(canvas)
    }

    override fun getIntrinsicWidth() = width

    override fun getIntrinsicHeight() = height

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
