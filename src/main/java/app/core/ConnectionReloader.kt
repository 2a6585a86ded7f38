package app.core

import android.content.Context

/** Loads [consumer]'s connection again with current data and gives it the new one. */
class ConnectionReloader(val context: Context, val consumer: Consumer) {
    interface Consumer {
        fun setConnection(connection: Connection)
        fun onConnectionChanged(connection: Connection)
    }

    inner class ResultCallback {
        val outer: ConnectionReloader get() = this@ConnectionReloader

        fun onResult(connection: Connection) = TaskRunnable(7, this, connection).run()
    }

    /** Reloads [connection]; nothing changes when loading fails. */
    fun reload(connection: Connection) {
        val callback = ResultCallback()
        ConnectionLoader(context, connection) { it?.let(callback::onResult) }.start()
    }
}
