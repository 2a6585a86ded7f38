package app.core.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import de.talnolor.data.Location

/** Draws the marker icon of a location that has none of its own: a dot coloured by its type. */
class LocationIconFactory(val context: Context?, val location: Location) {
    fun createBitmap(): Bitmap {
        val size = 32
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = COLORS[Math.floorMod(location.type, COLORS.size)] }
        Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f - 2, paint)
        return bitmap
    }

    private companion object {
        val COLORS = intArrayOf(Color.GRAY, Color.BLUE, Color.rgb(0, 128, 0), Color.rgb(200, 100, 0), Color.RED)
    }
}
