package app.core

import de.talnolor.utils.AppUtils

/** Takes updates of a watched connection and has [controller] show each on the UI thread with its request (DeferredAction2 kind 13). */
class UpdateReceiver(val controller: Controller) {
    interface Controller {
        val requestParams: ConnectionRequestParams?

        fun showConnection(connection: Connection?, requestParams: ConnectionRequestParams?)
    }

    fun onUpdate(connection: Connection?) = AppUtils.runOnUiThread(DeferredAction2(13, this, connection))
}
