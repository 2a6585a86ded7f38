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

    /** The minutes from the time of day [from] to [to], both DDHHMM (see ClockTime); -1 stays -1. */
    @JvmStatic
    fun getTimeDiff(to: Int, from: Int): Int {
        if (to < 0 || from < 0) return -1
        fun minutes(time: Int) = time / 10000 * 1440 + time / 100 % 100 * 60 + time % 100
        return minutes(to) - minutes(from)
    }
}
