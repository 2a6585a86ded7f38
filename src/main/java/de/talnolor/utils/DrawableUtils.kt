package de.talnolor.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable

/** Drawables as bitmaps. */
object DrawableUtils {
    /** [drawable] drawn into a square bitmap of [size] pixels (at least 1). */
    @JvmStatic
    fun toBitmap(context: Context, drawable: Drawable, size: Int): Bitmap {
        val side = size.coerceAtLeast(1)
        return draw(drawable, side, side)
    }

    /** [drawable] drawn into a bitmap of [width] by [height] pixels. */
    @JvmStatic
    fun draw(drawable: Drawable, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }
}
