package app.core

/** Told about a running trip navigation. */
interface NavigationListener {
    /** Returns whether the event was handled. */
    fun onNavigationEvent(action: NavigationEvent): Boolean

    /** The navigation's controller and position tracking moved to a new state. */
    fun onProgressChanged(controllerState: Int, trackingState: Int)
}
