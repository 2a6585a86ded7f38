/*
 * Lists the saved connections of the active connection repository as departure and arrival rows,
 * and a tap on a row opens ConnectionDetailsScreen. Rows are built only by
 * PlannedConnectionsListener.onChanged, which the owner registers through registerListener. That
 * listener must also be stored in [connectionsListener] for destroy to remove it. Details open
 * only once [activity] is set, and are pushed only when [navigation] is set.
 */
package de.talnolor.home.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.core.Connection
import app.core.ConnectionHolder
import app.core.TariffArgs
import de.talnolor.android.R
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** The home module with the user's saved trips; a tap on one opens its details. */
class HomeModulePlannedConnectionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeModuleView(context, attrs) {

    var activity: FragmentActivity? = null
    var navigation: TariffArgs? = null
    var connectionsListener: PlannedConnectionsListener? = null

    private val rows = LinearLayout(context).apply { orientation = VERTICAL }
    /**
     * Stays visible until the first change arrives, because nothing hides it before then.
     */
    private val emptyView = TextView(context).apply { setText(R.string.haf_home_module_planned_connections_empty) }

    init {
        addView(rows)
        addView(emptyView)
    }

    /** Shows the saved trips as they change. */
    inner class PlannedConnectionsListener : Observer<List<HistoryItem<Connection>>> {
        override fun onChanged(value: List<HistoryItem<Connection>>) {
            // The list is rebuilt completely on each change.
            rows.removeAllViews()
            for (item in value) {
                val connection = item.getData()
                rows.addView(TextView(context).apply {
                    text = context.getString(R.string.haf_home_module_planned_connection,
                        connection.departure().location.name, connection.arrival().location.name)
                    setOnClickListener { openDetails(connection) }
                })
            }
            emptyView.visibility = if (value.isEmpty()) VISIBLE else GONE
        }
    }

    fun registerListener(listener: PlannedConnectionsListener) {
        // observeForever ignores lifecycles, so the listener stays registered until destroy
        // removes the one held in connectionsListener.
        History.getActiveConnectionRepository().liveItems.observeForever(listener)
    }

    private fun openDetails(connection: Connection) {
        val activity = activity ?: return
        trackClick("connection")
        val screen = ConnectionDetailsScreen()
        // Sets the details screen's forOfflineconnection argument to true.
        screen.arguments = Bundle().apply { putBoolean("de.talnolor.arguments.details.forOfflineconnection", true) }
        // The connection itself goes to the screen through ConnectionHolder, not through the
        // arguments bundle.
        ConnectionHolder.obtain(activity, screen).setConnection(connection, null)
        // Nothing is pushed while navigation is null, though the tap is already tracked.
        navigation?.push(screen, null, 7)
    }

    override fun destroy() {
        // Does nothing when connectionsListener was never set.
        connectionsListener?.let { History.getActiveConnectionRepository().liveItems.removeObserver(it) }
    }
}
