package app.core

import android.content.Context
import de.talnolor.utils.ConcurrencyUtils

/** When navigation starts on a connection, starts its navigation abo on the server, if it has one. */
class NavigationAboHandler(@JvmField val context: Context) {
    fun onNavigationStarted(connection: Connection) = ConcurrencyUtils.runOnBackgroundThread(TaskRunner(11, this, connection))
}
