package app.core

import androidx.lifecycle.Observer
import de.talnolor.data.history.History
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * A reloaded connection of a details screen: it replaces the shown one, and a public section whose
 * route waited for the reload is opened now.
 */
class ScreenEventObserver(private val screen: ConnectionDetailsScreen, @JvmField val kind: Int) : Observer<Connection> {
    override fun onChanged(value: Connection) {
        val holder = screen.connectionHolder ?: return
        val pending = screen.pendingSection
        val index = pending?.let { screen.getCurrentConnection()?.sections?.indexOf<ConnectionSection>(it) } ?: -1
        holder.setConnection(value, holder.state.value?.searchContext)
        if (value is StoredConnection && History.isStored(value)) History.add(value, screen.savedStore)
        if (pending == null) return
        val section = if (index in 0 until value.sectionCount) value.getSection(index) as? PublicSection else null
        if (section != null) screen.showCompleteRoute(value, section) else screen.pendingSection = null
    }
}
