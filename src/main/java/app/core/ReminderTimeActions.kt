package app.core

import android.content.DialogInterface
import de.talnolor.spf.R

/** A choice in the reminder time list: stores the chosen minutes as the reminder time of [kind]. */
class ReminderTimeActions(private val screen: PushReminderSettingsScreen, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val array = if (kind == 5) R.array.haf_push_reminder_time_leave_minutes else R.array.haf_push_reminder_time_check_out_minutes
        val minutes = screen.resources.getStringArray(array)[which]
        screen.setReminderTime(kind, minutes.trim().toInt())
    }
}
