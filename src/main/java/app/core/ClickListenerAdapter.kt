package app.core

import android.view.View
import kotlin.jvm.internal.Ref

/** The calendar button of a share dialog: adds the trip, or the meeting, to the calendar. */
class ClickListenerAdapter(
    @JvmField val kind: Int,
    private val dialog: ShareDialog,
    private val shareConnection: Ref.BooleanRef,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.share(
            shareConnection.element,
            { context, connection -> CalendarExport.addToCalendar(context, ConnectionCalendarEvent(connection)) },
            { context, location, time -> CalendarExport.addToCalendar(context, location, if (dialog.withTime) time else null) },
        )
    }
}
