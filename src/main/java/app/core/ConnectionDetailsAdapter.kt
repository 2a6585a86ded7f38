package app.core

import android.content.Context
import android.os.Handler
import android.os.Looper

/** The details list of a connection whose rows are redrawn every minute while [refreshTimer] runs, so real-time changes show. */
class ConnectionDetailsAdapter(context: Context, connection: Connection) : ConnectionDetailsBaseAdapter(context, connection) {

    /** Whether the screen should run [refreshTimer] while it is shown. */
    @JvmField
    var timerEnabled: Boolean = true

    @JvmField
    val refreshTimer = RefreshTimer()

    inner class RefreshTimer : Runnable {
        private val handler = Handler(Looper.getMainLooper())

        /** Starts (or restarts) the minutely refresh. */
        fun setTimer() {
            handler.removeCallbacks(this)
            handler.postDelayed(this, INTERVAL_MS)
        }

        fun unsetTimer() = handler.removeCallbacks(this)

        override fun run() {
            notifyDataChanged()
            handler.postDelayed(this, INTERVAL_MS)
        }
    }

    private companion object {
        const val INTERVAL_MS = 60_000L
    }
}
