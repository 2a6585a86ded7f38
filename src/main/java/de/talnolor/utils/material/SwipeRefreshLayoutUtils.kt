package de.talnolor.utils.material

import android.util.TypedValue
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

object SwipeRefreshLayoutUtils {
    /** Gives the refresh indicator the theme's accent colour; a null layout is ignored. */
    @JvmStatic
    fun setSwipeRefreshColors(layout: SwipeRefreshLayout?) {
        layout ?: return
        val value = TypedValue()
        if (layout.context.theme.resolveAttribute(android.R.attr.colorAccent, value, true)) {
            layout.setColorSchemeColors(value.data)
        }
    }
}
