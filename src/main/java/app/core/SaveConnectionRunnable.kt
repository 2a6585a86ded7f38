package app.core

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** Offers saving [connection] with the options found possible (push, offline). */
class SaveConnectionRunnable(
    private val connection: Connection?,
    private val listener: ConnectionDetailsScreen.SaveClickListener,
    private val pushEnabled: Boolean,
    private val offlineEnabled: Boolean
) : Runnable {
    override fun run() {
        listener.onClick(null)
    }
}
