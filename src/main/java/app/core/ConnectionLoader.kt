package app.core

import android.content.Context
import de.talnolor.utils.AppUtils

/**
 * Loads a connection again with current data on a background thread and hands the result, or null
 * when loading failed, to [listener] on the main thread.
 */
class ConnectionLoader(
    @JvmField val context: Context,
    @JvmField val connection: Connection,
    private val listener: (Connection?) -> Unit,
) {
    fun start() {
        Thread(DispatchRunnable3(this, 12), "ConnectionLoader").start()
    }

    fun onLoaded(connection: Connection?) {
        AppUtils.runOnUiThread { listener(connection) }
    }
}
