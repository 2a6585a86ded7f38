package app.core

import android.os.Bundle
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * The result "connDetailSubscriptionComplete" of a push set-up opened from a details screen: the
 * push quick action and the screen are refreshed to show the new subscription.
 */
class ConnectionDetailsResultListener(private val screen: ConnectionDetailsScreen, @JvmField val mode: Int) :
    androidx.fragment.app.FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        screen.quickactions?.update(screen.quickactionState)
        screen.refreshUi()
    }
}
