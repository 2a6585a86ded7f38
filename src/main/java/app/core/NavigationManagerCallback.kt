/*
 * Once the provider delivers the navigation state, this callback stores it on the details screen,
 * gives the screen a fresh listener on it, and enables the navigate button only when the shown
 * connection may be navigated.
 */
package app.core

import de.talnolor.navigation.NavigationManagerProvider
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * Hands the app's navigation to a details screen: the screen listens to it and its navigate
 * button starts it.
 */
class NavigationManagerCallback(private val screen: ConnectionDetailsScreen, @JvmField val kind: Int) : NavigationManagerProvider.Callback {
    override fun onResult(navigationState: NavigationState) {
        screen.navigationState = navigationState
        // The listener gets the state before it is registered, so it already knows its source when
        // the first event arrives.
        val listener = screen.ConnectionNavigationListener()
        listener.navigationState = navigationState
        navigationState.addListener(listener)
        screen.navigationListener = listener
        val navigable = ConnectionDetailsScreen.isStoredAndNavigable(screen.getCurrentConnection(), navigationState)
        screen.navigateEnabled = navigable
        screen.quickactions?.setNavigateButtonState(navigable)
        // Only a NavigationSession gets a click listener on the navigate button; any other state
        // leaves the button without one.
        if (navigationState is NavigationSession) screen.quickactions?.setNavigateListener(screen.NavigateClickListener(navigationState))
    }
}
