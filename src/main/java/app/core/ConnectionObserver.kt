package app.core

import androidx.lifecycle.Observer
import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/** Observer for a connection request screen; [kind] 19: the form's input changed, so the menu items a reset disabled are enabled again. */
class ConnectionObserver(private val screen: ConnectionRequestScreen, private val kind: Int) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (kind == 19 && value) {
            screen.menuActions.toTypedArray().forEach { it.menuItem?.isEnabled = true }
        }
    }
}
