package app.core

/** A trip navigation that can be started for a connection, stopped and listened to. */
interface NavigationState {
    /** True while a navigation runs. */
    val active: Boolean

    /** The connection navigated, or null when none runs. */
    val connection: Connection?

    /** Starts navigating [connection], replacing a running navigation. */
    fun start(connection: Connection, requestParams: ConnectionRequestParams?)

    fun stop()

    fun addListener(listener: NavigationListener)

    fun removeListener(listener: NavigationListener)
}
