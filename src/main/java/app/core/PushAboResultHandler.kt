package app.core

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.UiUtils

/**
 * Subscribes a details screen's connection once [PushAboLoader] has looked for its subscription:
 * a new one when there is none, else the found one again by its id.
 */
class PushAboResultHandler(private val screen: ConnectionDetailsScreen, @JvmField val kind: Int) : IResultHandler<PushAbo> {
    override fun onResult(result: PushAbo?) {
        if (screen.isAdded) screen.subscribeConnectionPush(result?.id)
    }

    override fun onError(error: String) {
        UiUtils.showToast(screen.context, error)
    }
}
