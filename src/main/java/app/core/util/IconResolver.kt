package app.core.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** The app's drawables by name (EventView). */
object IconResolver {
    /** The drawable named [name], or null when the app has none. */
    @SuppressLint("DiscouragedApi")
    @JvmStatic
    fun getDrawable(context: Context, name: String): Drawable? {
        val id = context.resources.getIdentifier(name, "drawable", context.packageName)
        return if (id == 0) null else ContextCompat.getDrawable(context, id)
    }

    /** Gives [button] the drawable its tag names, when the tag is a name the app has a drawable of. */
    @JvmStatic
    fun apply(button: android.widget.ImageButton) {
        val name = button.tag as? String ?: return
        getDrawable(button.context, name)?.let { button.setImageDrawable(it) }
    }
}
