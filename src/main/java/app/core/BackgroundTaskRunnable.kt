package app.core

import android.app.ProgressDialog
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils

/** Off the UI thread, hands [connection] back to [screen] to subscribe pushes for it (kind 4), closing [dialog] first. */
class BackgroundTaskRunnable(
    val screen: ConnectionDetailsScreen,
    val connection: Connection,
    val dialog: ProgressDialog,
    val kind: Int,
) : Runnable {
    override fun run() {
        AppUtils.runOnUiThread {
            dialog.dismiss()
            TaskRunner(16, screen, connection).run()
        }
    }
}
