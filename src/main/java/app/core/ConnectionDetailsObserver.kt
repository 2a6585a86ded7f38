package app.core

import android.view.View
import androidx.lifecycle.Observer
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * The shown connection of a details screen (mode 0): the section list, the header and the quick
 * actions are bound to it and its tariffs are shown. Mode 1 takes a connection another screen of
 * the scope shared and shows it.
 */
class ConnectionDetailsObserver(private val screen: ConnectionDetailsScreen, private val mode: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (mode != 0) {
            val connection = value as? Connection ?: return
            val holder = screen.connectionHolder ?: return
            holder.setConnection(connection, holder.state.value?.searchContext)
            return
        }
        val state = value as? ConnectionHolder.State ?: return
        val context = screen.context ?: return
        val connection = state.connection
        val adapter = screen.pagerAdapter ?: ConnectionDetailsAdapter(context, connection).also { screen.pagerAdapter = it }
        adapter.connection = connection
        adapter.notifyDataChanged()
        screen.connectionList?.setAdapter(adapter)
        screen.connectionHead?.let {
            val list = state.connectionList
            it.setConnection(screen.requestParams, connection, list?.connections?.indexOf(connection) ?: 0, false, true, null, state.searchContext, null)
            it.visibility = View.VISIBLE
        }
        screen.offlineText?.visibility = if (state.connectionList?.isOfflineResult() == true) View.VISIBLE else View.GONE
        screen.quickactions?.setSaveButtonState(de.talnolor.data.history.History.isStored(connection))
        screen.updateTariffs(false)
        screen.showTrmBanners(connection)
    }
}
