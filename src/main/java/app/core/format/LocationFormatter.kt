package app.core.format

import android.content.Context
import android.text.format.DateFormat
import java.util.Date

/** Texts of an event's place and time (EventView). */
object LocationFormatter {
    /** [time] (ms since the epoch) as the device's medium date and short time. */
    @JvmStatic
    fun format(context: Context, time: Long): String =
        DateFormat.getMediumDateFormat(context).format(Date(time)) + " " + DateFormat.getTimeFormat(context).format(Date(time))
}
