package app.core

import de.talnolor.data.Location

/** The details screen of an event, from which a trip to the event can be planned. */
abstract class EventDetailsScreen : TalnolorDialogFragment() {
    abstract val event: EventInfo

    interface EventInfo {
        fun getLocation(): Location?
        fun getStartDate(): CalendarDate?
    }
}
