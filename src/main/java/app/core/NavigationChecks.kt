package app.core

import android.content.Context

/** When a trip navigation may start, and the question before one replaces or stops another. */
object NavigationChecks {

    /** The answer to [confirmStart]. */
    interface ConfirmListener : TripValidator.StopNavigationListener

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
        TripValidator.showStopNavigationDialog(context, replace, listener)
    }
}
