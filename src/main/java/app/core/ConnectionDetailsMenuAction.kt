package app.core

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** The refresh menu action of a details screen: reloads the shown connection (mode 0). */
class ConnectionDetailsMenuAction(private val screen: ConnectionDetailsScreen, @JvmField val mode: Int) : Runnable {
    override fun run() {
        screen.refreshConnection()
    }
}
