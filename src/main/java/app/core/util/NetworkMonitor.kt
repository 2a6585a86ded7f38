package app.core.util

import android.net.ConnectivityManager
import android.net.Network

/** One network callback shared by the screens that show whether the device is online. */
object NetworkMonitor {
    @JvmStatic
    val listeners: MutableCollection<(Boolean) -> Unit> = java.util.concurrent.CopyOnWriteArrayList()

    @JvmStatic
    var connectivityManager: ConnectivityManager? = null

    @JvmStatic
    val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = listeners.forEach { it(true) }
        override fun onLost(network: Network) = listeners.forEach { it(false) }
    }
}
