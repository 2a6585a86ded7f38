package app.core

import android.content.Context
import de.talnolor.data.Location
import kotlin.jvm.internal.Ref

/** The calendar button of a share dialog: adds the trip, or the meeting, to the calendar. */
class ClickListenerAdapter(kind: Int, dialog: ShareDialog, shareConnection: Ref.BooleanRef) :
    ShareClickListener(kind, dialog, shareConnection) {
    override fun shareConnection(context: Context, connection: Connection) =
        CalendarExport.addToCalendar(context, ConnectionCalendarEvent(connection))

    override fun shareLocation(context: Context, location: Location?, time: ClockTime?) =
        CalendarExport.addToCalendar(context, location, time)
}
