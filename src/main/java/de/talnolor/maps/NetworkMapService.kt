package de.talnolor.maps

import app.core.ErrorCode
import java.util.concurrent.CopyOnWriteArrayList

/** Loads the network maps; failures go to every [Listener]. */
class NetworkMapService {
    val listeners = CopyOnWriteArrayList<Listener>()
    var loading = false
        private set

    fun interface Listener {
        fun onError(code: ErrorCode)
    }

    companion object {
        @JvmStatic
        fun setLoading(service: NetworkMapService, loading: Boolean) {
            service.loading = loading
        }
    }
}
