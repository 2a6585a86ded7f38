package app.core

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import java.util.Calendar

/**
 * The date and time button of a request screen: shows whether the request departs or arrives and
 * when, and lets the user pick a new date and time.
 */
class DateTimeController(
    @JvmField val fragment: Fragment,
    @JvmField val params: ConnectionRequest,
    @JvmField val timeSource: TimeSource,
    @JvmField val useShortDate: Boolean,
) {
    /** Where the shown time comes from; a null time means "now". */
    interface TimeSource {
        var time: ClockTime?
    }

    @JvmField
    val context: Context = fragment.requireContext()

    @JvmField
    var dateTimeButton: TextView? = null

    /** Finds the button in the fragment's view and updates its label. */
    fun update() {
        DispatchRunnable3(this, 14).run()
    }

    /** Picks a date, then a time, and shows the new choice. */
    inner class ClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val calendar = Calendar.getInstance().apply { timeInMillis = (timeSource.time ?: ClockTime()).toMillis() }
            DatePickerDialog(context, { _, year, month, day ->
                calendar.set(year, month, day)
                TimePickerDialog(context, { _, hour, minute ->
                    calendar.set(Calendar.HOUR_OF_DAY, hour)
                    calendar.set(Calendar.MINUTE, minute)
                    timeSource.time = ClockTime(calendar.timeInMillis)
                    update()
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(context)).show()
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
    }
}
