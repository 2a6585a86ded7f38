package app.core

import de.talnolor.data.history.History
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * Work of a details screen: mode 0 opens the share dialog (the export menu action); mode 1 (on a
 * background thread, when the navigated connection was updated) stores the updated connection in
 * place of the saved one and refreshes the screen.
 */
class ConnectionDetailsActionRunnable(private val screen: ConnectionDetailsScreen, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> screen.showExportDialog()
            else -> {
                val updated = screen.navigationState?.connection ?: return
                if (History.isStored(updated)) {
                    History.add(StoredConnection(updated), screen.savedStore)
                }
                screen.refreshUi()
            }
        }
    }
}
