package app.core

import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.viewmodels.EmptyListTextHistoryViewModel
import de.talnolor.data.history.viewmodels.HeaderHistoryViewModel
import de.talnolor.data.history.viewmodels.HistoryItemHistoryViewModel
import de.talnolor.data.history.viewmodels.HistoryViewModel

/** The rows of the planner's history tabs, newest first in each part. */
object HistoryList {
    /**
     * The rows of [tab]: for the connections tab the saved trips (or a text with a button to plan
     * one); for the locations tab the recent searches and the recent stops under their headers
     * (or a text when there are none).
     */
    @JvmStatic
    fun build(
        tab: String,
        connections: List<HistoryItem<Connection>>,
        requests: List<ConnectionRequestParams>,
        locations: List<HistoryItem<Location>>,
    ): List<HistoryViewModel> {
        val rows = ArrayList<HistoryViewModel>()
        if (tab == HistoryTabsHelper.TAB_CONNECTIONS) {
            connections.forEach { rows.add(HistoryItemHistoryViewModel(it, 1, it.getData().reconstructionKey ?: it.lastUsed.toString())) }
            if (rows.isEmpty()) rows.add(EmptyListTextHistoryViewModel(R.string.haf_history_no_trips, R.string.haf_history_plan_trip))
            return rows
        }
        if (requests.isNotEmpty()) {
            rows.add(HeaderHistoryViewModel(R.string.haf_history_searches))
            requests.forEach { rows.add(HistoryItemHistoryViewModel(HistoryItem(it), 2, it.toJson(0))) }
        }
        if (locations.isNotEmpty()) {
            rows.add(HeaderHistoryViewModel(R.string.haf_history_stops))
            locations.forEach { rows.add(HistoryItemHistoryViewModel(it, 0, it.getData().remoteId ?: it.getData().name)) }
        }
        if (rows.isEmpty()) rows.add(EmptyListTextHistoryViewModel(R.string.haf_history_no_searches, 0))
        return rows
    }
}
