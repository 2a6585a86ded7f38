package app.core.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object GraphicUtils {
    /** The drawable resource called [name], or null when there is none. */
    @JvmStatic
    fun getDrawable(context: Context?, name: String): Drawable? {
        context ?: return null
        val id = context.resources.getIdentifier(name, "drawable", context.packageName)
        return if (id != 0) ContextCompat.getDrawable(context, id) else null
    }

    /** [drawable] drawn into a bitmap of its own size (24 px where it has none). */
    @JvmStatic
    fun toBitmap(drawable: Drawable): Bitmap {
        val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: 24
        val height = drawable.intrinsicHeight.takeIf { it > 0 } ?: 24
        return de.talnolor.utils.DrawableUtils.draw(drawable, width, height)
    }

    // PhotoTakenCallback: a taken photo as a drawable for the screen's resources
    /** [bitmap] wrapped as a drawable with [context]'s resources, or null without a bitmap or context. */
    @JvmStatic
    fun toDrawable(bitmap: Bitmap?, context: Context?): Drawable? {
        if (bitmap == null || context == null) return null
        return android.graphics.drawable.BitmapDrawable(context.resources, bitmap)
    }
}
