package de.talnolor.utils

import android.content.Context
import android.widget.Toast

object UiUtils {
    /** Shows [text] as a toast on the main thread; nothing without a context or text. */
    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context?, text: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        if (context == null || text.isNullOrEmpty()) return
        val appContext = context.applicationContext ?: context
        AppUtils.runOnUiThread { Toast.makeText(appContext, text, duration).show() }
    }

    /** Shows the string [textRes] as a short toast. */
    @JvmStatic
    fun showToast(context: Context?, textRes: Int) {
        context ?: return
        showToast(context, context.getText(textRes))
    }

    /** Shows the string [textRes] as a toast of [duration]. */
    @JvmStatic
    fun showToast(context: Context?, textRes: Int, duration: Int) {
        context ?: return
        showToast(context, context.getText(textRes), duration)
    }
}
