package app.core

import android.util.Log

/** Debug log of the campaigns SDK: a label and a value under a tag. */
object Logger {
    @JvmStatic
    fun log(label: String?, value: String?, tag: String) {
        Log.d(tag, "$label$value")
    }
}
