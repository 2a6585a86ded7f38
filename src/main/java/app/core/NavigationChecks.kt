package app.core

import android.content.Context
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R

/** When a trip navigation may start, and the question before one replaces or stops another. */
object NavigationChecks {

    /** The answer to [confirmStart]. */
    interface ConfirmListener {
        fun onConfirm()

        fun onCancel()
    }

    /** True once the connection's arrival (real-time where known) lies in the past. */
    @JvmStatic
    fun isNavigationBlocked(connection: Connection): Boolean {
        val arrival = connection.arrival()
        val time = if (arrival.rtArrivalTime >= 0) arrival.rtArrivalTime else arrival.arrivalTime
        return time >= 0 && connection.getDate().withTime(time).timeMillis < System.currentTimeMillis()
    }

    /**
     * Asks whether to replace ([replace]) or to stop the running navigation. Both buttons close
     * the dialog before telling [listener]. Without a context nothing is asked.
     */
    @JvmStatic
    fun confirmStart(context: Context?, replace: Boolean, listener: ConfirmListener) {
        if (context == null) return
        AlertDialog.Builder(context)
            .setTitle(R.string.haf_navigation_stop_title)
            .setMessage(if (replace) R.string.haf_navigation_replace_message else R.string.haf_navigation_stop_message)
            .setPositiveButton(R.string.haf_navigation_yes) { dialog, _ ->
                dialog.dismiss()
                listener.onConfirm()
            }
            .setNegativeButton(R.string.haf_navigation_no) { dialog, _ ->
                dialog.dismiss()
                listener.onCancel()
            }
            .show()
    }
}
