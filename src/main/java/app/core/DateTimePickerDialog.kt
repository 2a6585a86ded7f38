/*
 * Shows a date dialog whose callback writes the chosen day into one shared Calendar and opens a
 * time dialog seeded from it; that second callback sets hour and minute and is the only place the
 * listener is called.
 */
package app.core

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.text.format.DateFormat
import java.util.Calendar

/**
 * Picks a date and then a time of day, starting at [time]; [listener] gets the picked time with
 * [flag] (departure or arrival) handed through.
 */
class DateTimePickerDialog(
    private val activity: Activity,
    private val listener: OnDateTimeSetListener,
    private val time: ClockTime,
    private val flag: Boolean
) {
    fun interface OnDateTimeSetListener {
        fun onDateTimeSet(time: ClockTime, flag: Boolean)
    }

    fun show() {
        val calendar = Calendar.getInstance()
        // Both dialogs open on the start time. Its seconds and milliseconds stay, since only day,
        // hour and minute are set later: 10:15:30 picked as 11:00 gives 11:00:30.
        calendar.timeInMillis = time.timeMillis
        DatePickerDialog(activity, { _, year, month, day ->
            calendar.set(year, month, day)
            TimePickerDialog(activity, { _, hour, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                listener.onDateTimeSet(ClockTime(calendar.timeInMillis), flag)
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(activity)).show()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }
}
