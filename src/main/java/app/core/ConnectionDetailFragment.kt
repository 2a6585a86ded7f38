package app.core

import android.os.Binder
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * The arguments of the connection-details destination (R.id.connection_detail, shown by
 * ConnectionDetailsScreen): the connection, handed on within the process, and whether it came from the
 * offline store.
 */
class ConnectionDetailFragment private constructor() {
    /** Carries a connection in a bundle to a screen of the same process. */
    private class ConnectionBinder(val connection: Connection) : Binder()

    companion object {
        const val ARG_CONNECTION = "de.talnolor.arguments.details.connection"
        const val ARG_OFFLINE = "de.talnolor.arguments.details.forOfflineconnection"

        @JvmStatic
        fun createArguments(connection: Connection, offline: Boolean): Bundle = Bundle().apply {
            putBinder(ARG_CONNECTION, ConnectionBinder(connection))
            putBoolean(ARG_OFFLINE, offline)
        }

        /** The details screen for [arguments]: their connection goes to the screen's [ConnectionHolder]. */
        @JvmStatic
        fun createScreen(activity: FragmentActivity, arguments: Bundle): ConnectionDetailsScreen {
            val screen = ConnectionDetailsScreen()
            screen.arguments = Bundle(arguments).apply { remove(ARG_CONNECTION) }
            (arguments.getBinder(ARG_CONNECTION) as? ConnectionBinder)?.let {
                ConnectionHolder.obtain(activity, screen).setConnection(it.connection, null)
            }
            return screen
        }
    }
}
