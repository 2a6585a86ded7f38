package app.core

/** The request and picker date: the same local date and time as [ClockTime]. */
typealias CalendarDate = ClockTime
