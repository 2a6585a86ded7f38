package app.core

import android.content.DialogInterface
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** When the push choice dialog closes, the details screen's menu is built again for the present push state. */
class PushDialogDismissListener(private val screen: ConnectionDetailsScreen) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        screen.activity?.invalidateOptionsMenu()
    }
}
