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
        val bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, side, side)
        drawable.draw(canvas)
        return bitmap
    }
}
