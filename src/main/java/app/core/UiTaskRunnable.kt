package app.core

import de.talnolor.android.ConnectionLoader

/** On the UI thread after a connection search: kind 0 closes the loader's progress and hands it [connection] (null: nothing found) for [params]. */
class UiTaskRunnable(
    val loader: ConnectionLoader,
    val connection: Connection?,
    val params: ConnectionRequestParams,
    val kind: Int,
) : Runnable {
    override fun run() {
        loader.progressDialog.dismiss()
        loader.onResult(connection, params)
    }
}
