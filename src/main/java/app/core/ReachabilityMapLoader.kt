package app.core

import android.content.Context
import de.talnolor.utils.AppUtils
import java.lang.ref.WeakReference

/**
 * Loads the reachability area of a map; its listener, held weakly, hears when loading starts and
 * stops. When the area is not available the listener hears the end and the user is told.
 */
class ReachabilityMapLoader(val context: Context, listener: Listener?) {
    fun interface Listener {
        fun onLoading(loading: Boolean)
    }

    val listenerRef: WeakReference<Listener>? = listener?.let { WeakReference(it) }

    fun onStarted() {
        listenerRef?.get()?.onLoading(true)
    }

    fun onNotAvailable() = AppUtils.runOnUiThread(DeferredActionRunner(this, 11))
}
