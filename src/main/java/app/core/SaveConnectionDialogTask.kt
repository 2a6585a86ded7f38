/*
 * Shows on the UI thread a dialog with two unticked choices, push and reminder, and on OK saves
 * the screen's connection with the choices ticked.
 */
package app.core

import androidx.appcompat.app.AlertDialog
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils

/**
 * Asks, on the main thread, whether a connection saved from a details screen also gets push and a
 * reminder, then saves it so.
 */
class SaveConnectionDialogTask(
    @JvmField val kind: Int,
    private val screen: ConnectionDetailsScreen,
    private val connection: Connection,
) : Runnable {
    override fun run() {
        AppUtils.runOnUiThread {
            // A detached screen has no context, so nothing is shown or saved.
            val context = screen.context ?: return@runOnUiThread
            // Index 0 is push and index 1 is reminder; the ticks update them and OK reads them.
            val checked = booleanArrayOf(false, false)
            val items = arrayOf<CharSequence>(context.getString(R.string.haf_save_connection_push), context.getString(R.string.haf_save_connection_reminder))
            // OK saves only if the screen still shows this connection.
            AlertDialog.Builder(context)
                .setTitle(R.string.haf_save_connection_title)
                .setMultiChoiceItems(items, checked) { _, which, isChecked -> checked[which] = isChecked }
                .setPositiveButton(R.string.haf_ok) { _, _ -> if (screen.getCurrentConnection() == connection) screen.saveConnection(checked[0], checked[1]) }
                .setNegativeButton(R.string.haf_cancel, null)
                .show()
        }
    }
}
