/*
 * Builds a push subscription from the screen's connection and request params, then subscribes it.
 * Messages are shown on the UI thread, and a successful subscription's id is stored on the screen.
 */
package app.core

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.PushUtils
import de.talnolor.utils.UiUtils

/** Subscribes push for a connection just saved from a details screen (run off the main thread). */
class SavedConnectionTask(
    @JvmField val kind: Int,
    private val screen: ConnectionDetailsScreen,
    private val connection: Connection,
) : Runnable {
    override fun run() {
        val context = screen.context
        val abo = PushAboFactory.createConnectionAbo(context, connection, screen.requestParams)
        // Without a subscription nothing is sent, and the message says data is missing.
        if (abo == null) {
            AppUtils.runOnUiThread { PushUtils.showMissingDataMessage(screen.context, false) }
            return
        }
        PushSubscriber(context, null).subscribe(abo, object : PushRequestCallback {
            override fun onStart() {}

            // Only success links the screen to the new subscription.
            override fun onComplete() {
                screen.aboId = abo.id
            }

            override fun onError(message: CharSequence) {
                AppUtils.runOnUiThread { UiUtils.showToast(screen.context, message) }
            }
        })
    }
}
