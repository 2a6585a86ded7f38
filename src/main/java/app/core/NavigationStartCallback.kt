package app.core

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** Starts navigating [connection] from a details screen once the user confirms replacing the running navigation. */
class NavigationStartCallback(
    private val connection: Connection,
    private val navigationState: NavigationState,
    private val screen: ConnectionDetailsScreen,
) : NavigationChecks.ConfirmListener {
    override fun onConfirm() {
        if (screen.isAdded) screen.startNavigation(connection, navigationState)
    }

    override fun onCancel() {}
}
