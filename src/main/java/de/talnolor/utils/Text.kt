package de.talnolor.utils

import android.content.Context
import androidx.annotation.StringRes

/** A text that is made into characters only when a context is at hand. */
abstract class Text {
    abstract fun get(context: Context): CharSequence

    /** A string resource, formatted with [args] when there are any. */
    class FromResource(@StringRes private val resId: Int, private vararg val args: Any?) : Text() {
        override fun get(context: Context): CharSequence =
            if (args.isEmpty()) context.getText(resId) else context.getString(resId, *args)

        override fun equals(other: Any?): Boolean =
            other is FromResource && other.resId == resId && other.args.contentEquals(args)

        override fun hashCode(): Int = 31 * resId + args.contentHashCode()
    }
}
