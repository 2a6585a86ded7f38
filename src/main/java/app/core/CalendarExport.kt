package app.core

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import de.talnolor.data.Location
import de.talnolor.utils.UiUtils

/** Hands a trip or a meeting to the device's calendar app as a new event, for the user to confirm. */
object CalendarExport {

    @JvmStatic
    fun addToCalendar(context: Context, event: ConnectionCalendarEvent) =
        insert(context, event.title, event.location, event.beginMillis, event.endMillis)

    /** A meeting at [location], at [time] (one hour long) or all day when no time is given. */
    @JvmStatic
    fun addToCalendar(context: Context, location: Location?, time: ClockTime?) {
        val begin = time?.timeMillis ?: System.currentTimeMillis()
        insert(context, location?.name.orEmpty(), location?.name.orEmpty(), begin, begin + 3_600_000L, time == null)
    }

    private fun insert(context: Context, title: String, place: String, begin: Long, end: Long, allDay: Boolean = false) {
        val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, title)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, place)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end)
            .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, allDay)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            UiUtils.showToast(context, e.message ?: title)
        }
    }
}
