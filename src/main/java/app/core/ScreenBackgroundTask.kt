package app.core

import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.history.History
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.PushUtils

/**
 * Work of a details screen off the main thread. Navigation: stores the connection, then starts
 * navigating it. Push (kind 4): subscribes a new subscription, or, given a server key, takes the
 * stored subscription of that key as the screen's one and opens it for editing.
 */
class ScreenBackgroundTask private constructor(
    private val screen: ConnectionDetailsScreen,
    @JvmField val kind: Int,
    private val connection: Connection?,
    private val navigationState: NavigationState?,
    private val pushData: ConnectionPushAbo?,
    private val pushServerKey: String?,
) : Runnable {
    constructor(connection: Connection, navigationState: NavigationState, screen: ConnectionDetailsScreen) :
        this(screen, 0, connection, navigationState, null, null)

    constructor(screen: ConnectionDetailsScreen, pushData: ConnectionPushAbo?, pushServerKey: String?, kind: Int) :
        this(screen, kind, null, null, pushData, pushServerKey)

    override fun run() {
        if (connection != null && navigationState != null) {
            if (!History.isStored(connection)) History.add(StoredConnection(connection), null)
            AppUtils.runOnUiThread { if (screen.isAdded) screen.startNavigation(connection, navigationState) }
            return
        }
        if (pushData != null) {
            AppUtils.runOnUiThread { if (screen.isAdded) screen.subscribePushWithProgress(pushData.connection) }
            return
        }
        val abo = PushAboRepository.getInstance().getById(pushServerKey)
        AppUtils.runOnUiThread {
            if (abo == null) {
                PushUtils.showMissingDataMessage(screen.context, false)
            } else if (screen.isAdded) {
                // The connection is subscribed already: its subscription opens for editing.
                screen.aboId = abo.id
                screen.subscriptionViewModel!!.setAbo(abo, false)
                AppHelpers.getNavigator(screen).push(PushSubscribeFragment.newInstance(screen.scopeName!!, null), 7)
            }
        }
    }
}
