@file:JvmName("MapCoreUtilsKt")

package de.talnolor.maps.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/** The icon of [params] as a selected marker shows it: the icon half as big again, on a white disc with a dark ring. */
fun createSelectedBitmap(context: Context, params: de.talnolor.maps.LocationParams): Bitmap {
    val icon = params.bitmap
        ?: params.resource.takeIf { it != 0 }?.let { BitmapFactory.decodeResource(context.resources, it) }
        ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    val size = (maxOf(icon.width, icon.height) * 1.5f).toInt().coerceAtLeast(2)
    val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = Color.WHITE
    canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
    paint.style = Paint.Style.STROKE
    paint.strokeWidth = size / 16f
    paint.color = Color.DKGRAY
    canvas.drawCircle(size / 2f, size / 2f, size / 2f - paint.strokeWidth / 2, paint)
    canvas.drawBitmap(icon, (size - icon.width) / 2f, (size - icon.height) / 2f, null)
    return result
}
