package app.core

import android.os.RemoteException

/** A call to a remote service, run later by DeferredActionRunner (kind 7), which rethrows a RemoteException unchecked. */
class RemoteCallWrapper(val delegate: RemoteCall) {
    fun interface RemoteCall {
        @Throws(RemoteException::class)
        fun execute()
    }

    /** Runs the call on the UI thread. */
    fun post() = de.talnolor.utils.AppUtils.runOnUiThread(DeferredActionRunner(this, 7))
}
