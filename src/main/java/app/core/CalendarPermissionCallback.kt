package app.core

import androidx.fragment.app.Fragment
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** The answer to the calendar permission request of a details screen: once granted, the trip goes to the calendar. */
class CalendarPermissionCallback(owner: Fragment, requestCode: Int) : PermissionResultCallback(owner, requestCode) {

    override fun onActivityResult(result: Map<String, Boolean>) {
        super.onActivityResult(result)
        val screen = owner as? ConnectionDetailsScreen ?: return
        if (!owner.isAdded || result.isEmpty() || !result.values.all { it }) return
        val connection = screen.getCurrentConnection() ?: return
        CalendarExport.addToCalendar(owner.requireContext(), ConnectionCalendarEvent(connection))
    }
}
