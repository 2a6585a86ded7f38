package de.talnolor.app

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** Whether the app can reach its server: not when it runs offline only, nor without a network. */
class OnlineState private constructor() {
    fun isOffline(): Boolean {
        val config = MainConfig.instance
        if (config.getMode() == MainConfig.Mode.OFFLINE) return true
        val manager = config.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return true
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return true
        return !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    companion object {
        private val instance = OnlineState()

        @JvmStatic
        fun getInstance(): OnlineState = instance
    }
}
