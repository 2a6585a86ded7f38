package de.talnolor.utils

import app.core.ClockTime
import app.core.Connection
import app.core.ConnectionSection

object CalendarUtils {
    /**
     * The date and time [section] of [connection] departs ([departure]) or arrives, on the day the
     * connection starts (today without a connection).
     */
    @JvmStatic
    fun getSectionCalendar(connection: Connection?, section: ConnectionSection, departure: Boolean): ClockTime {
        val day = connection?.getDate() ?: ClockTime().apply { truncate(java.util.Calendar.DATE) }
        return day.withTime(if (departure) section.departure().departureTime else section.arrival().arrivalTime)
    }
}
