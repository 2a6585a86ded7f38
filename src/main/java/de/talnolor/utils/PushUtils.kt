package de.talnolor.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import de.talnolor.android.R

object PushUtils {
    /**
     * Tells the user that a push subscription can't be set up because the connection lacks data
     * for it: as a dialog with an OK button when asked for and the context is a running activity,
     * otherwise as a toast. Nothing without a context.
     */
    @JvmStatic
    fun showMissingDataMessage(context: Context?, asDialog: Boolean) {
        context ?: return
        if (asDialog && context is Activity && !context.isFinishing) {
            AppUtils.runOnUiThread {
                AlertDialog.Builder(context)
                    .setMessage(R.string.haf_push_missing_data)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        } else {
            UiUtils.showToast(context, R.string.haf_push_missing_data)
        }
    }

    /** The interval of [abo] as shown below its trips, e.g. "Every day from 07:00 to 09:00". */
    @JvmStatic
    fun getAddInfo(context: Context, abo: de.talnolor.data.IntervalPushAbo): String {
        val format = android.text.format.DateFormat.getTimeFormat(context)
        return context.getString(R.string.haf_push_interval_info,
            format.format(java.util.Date(abo.begin.timeMillis)), format.format(java.util.Date(abo.end.timeMillis)))
    }

    /** The interval info of an interval subscription; empty for other kinds. */
    @JvmStatic
    fun getAddInfo(context: Context, abo: app.core.IntentExtras): String =
        if (abo is de.talnolor.data.IntervalPushAbo) getAddInfo(context, abo) else ""
}
