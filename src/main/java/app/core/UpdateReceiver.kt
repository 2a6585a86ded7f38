package app.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import de.talnolor.utils.AppUtils

/**
 * Takes updates of a watched connection and has [controller] show each on the UI thread with its request (DeferredAction2 kind 13).
 * Registered by a trip navigation ([manager]), it receives the regular data update broadcasts and has the navigation update.
 */
class UpdateReceiver private constructor(
    private val controllerOrNull: Controller?,
    private val contextOrNull: Context?,
    private val manager: SectionManagerBase?,
) : BroadcastReceiver() {
    interface Controller {
        val requestParams: ConnectionRequestParams?

        fun showConnection(connection: Connection?, requestParams: ConnectionRequestParams?)
    }

    constructor(controller: Controller) : this(controller, null, null)

    constructor(context: Context, manager: SectionManagerBase) : this(null, context, manager)

    val controller: Controller
        get() = controllerOrNull!!

    /** The context the receiver is registered with. */
    val context: Context
        get() = contextOrNull!!

    fun onUpdate(connection: Connection?) = AppUtils.runOnUiThread(DeferredAction2(13, this, connection))

    override fun onReceive(context: Context, intent: Intent) {
        manager?.update(false)
    }
}
