package app.core

import android.os.Bundle
import com.google.gson.Gson

/**
 * The arguments of the connection-details destination (R.id.connection_detail, shown by
 * ConnectionDetailsScreen): the connection as JSON and whether it came from the offline store.
 */
class ConnectionDetailFragment private constructor() {
    companion object {
        const val ARG_CONNECTION = "de.talnolor.arguments.details.connection"
        const val ARG_OFFLINE = "de.talnolor.arguments.details.forOfflineconnection"

        @JvmStatic
        fun createArguments(connection: Connection, offline: Boolean): Bundle = Bundle().apply {
            putString(ARG_CONNECTION, Gson().toJson(connection))
            putBoolean(ARG_OFFLINE, offline)
        }
    }
}
