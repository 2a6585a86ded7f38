package app.core

import androidx.lifecycle.Observer
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** A failed reload of a details screen's connection: the pending route request is dropped and the error shown. */
class ScreenErrorObserver(private val screen: ConnectionDetailsScreen, @JvmField val kind: Int) : Observer<Throwable?> {
    override fun onChanged(value: Throwable?) {
        if (value == null || !screen.isAdded) return
        screen.pendingSection = null
        screen.swipeRefresh?.isRefreshing = false
        UiUtils.showToast(screen.context, ErrorMessageFormatter.formatErrorForOutput(screen.requireContext(), value))
    }
}
