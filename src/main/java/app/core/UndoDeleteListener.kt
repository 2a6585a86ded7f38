package app.core

import android.view.View
import de.talnolor.data.history.History
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * The undo action of the "trip deleted" snackbar: the save quick action runs again, which stores
 * the shown connection and marks the button saved.
 */
class UndoDeleteListener(
    @JvmField val kind: Int,
    private val listener: ConnectionDetailsScreen.SaveClickListener,
    private val connection: Connection,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!History.isStored(connection)) listener.onClick(v)
    }
}
