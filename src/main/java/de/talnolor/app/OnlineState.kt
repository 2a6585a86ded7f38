package de.talnolor.app

import de.talnolor.utils.AppUtils

/** Whether the app can reach its server: not when it runs offline only, nor without a network. */
class OnlineState private constructor() {
    fun isOffline(): Boolean {
        val config = MainConfig.instance
        return config.getMode() == MainConfig.Mode.OFFLINE || !AppUtils.isDeviceOnline(config.context)
    }

    companion object {
        private val instance = OnlineState()

        @JvmStatic
        fun getInstance(): OnlineState = instance
    }
}
