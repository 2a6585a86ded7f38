package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/** Inflates layouts with the inflater of the parent's context. */
object ViewInflater {
    @JvmStatic
    fun inflate(parent: ViewGroup, @LayoutRes layoutRes: Int, root: ViewGroup?, attachToRoot: Boolean): View =
        LayoutInflater.from(parent.context).inflate(layoutRes, root, attachToRoot)
}
