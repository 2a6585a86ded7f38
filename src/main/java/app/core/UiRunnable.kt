package app.core

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** Shows on the details screen whether its connection is being refreshed. [kind] names the poster. */
class UiRunnable(private val screen: ConnectionDetailsScreen, private val kind: Int, private val refreshing: Boolean) : Runnable {
    override fun run() {
        screen.swipeRefresh?.isRefreshing = refreshing
    }
}
