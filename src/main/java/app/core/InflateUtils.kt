package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object InflateUtils {
    /** Inflates [layout] with the context of [context], into [root] when [attach]. */
    @JvmStatic
    fun inflate(context: ViewGroup, layout: Int, root: ViewGroup?, attach: Boolean): View =
        LayoutInflater.from(context.context).inflate(layout, root, attach)
}
