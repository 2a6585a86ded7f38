package app.core

import androidx.lifecycle.Observer
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** The loading state of a details screen's view model: the swipe-refresh spinner follows it. */
class ScreenStateObserver(private val screen: ConnectionDetailsScreen, @JvmField val kind: Int) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        screen.swipeRefresh?.isRefreshing = value == true
    }
}
