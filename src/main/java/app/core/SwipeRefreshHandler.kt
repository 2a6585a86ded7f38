package app.core

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** A pull on [layout] shows its indicator and reloads the connections of [fragment]. */
class SwipeRefreshHandler(
    private val layout: SwipeRefreshLayout,
    private val fragment: ConnectionOverviewFragment,
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        layout.isRefreshing = true
        fragment.reloadConnections()
    }
}
