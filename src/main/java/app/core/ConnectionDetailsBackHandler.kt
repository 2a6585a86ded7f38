package app.core

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** Back on a details screen first leaves its fullscreen map; otherwise back goes on as usual. */
class ConnectionDetailsBackHandler(private val screen: ConnectionDetailsScreen) : TalnolorDialogFragment.BackHandler {
    override fun run(): Boolean {
        if (!screen.mapFullscreen || screen.mapAnimating) return screen.mapAnimating
        ConnectionDetailsMapAction(screen, 1).run()
        return true
    }
}
