package de.talnolor.utils

import app.core.ClockTime
import app.core.StationTableEntry

object GeneralStationTableUtils {
    /** The entry's time at the station: its departure, or its arrival when it has none ((DD)HHMM, days after the board's date). */
    private fun time(entry: StationTableEntry, departure: Boolean): Int =
        if (departure) entry.stop.departureTime.takeIf { it >= 0 } ?: entry.stop.arrivalTime
        else entry.stop.arrivalTime.takeIf { it >= 0 } ?: entry.stop.departureTime

    /** Whether the entry's time lies on the board's day [date], not on a day after. */
    @JvmStatic
    fun isOnDay(entry: StationTableEntry, date: ClockTime?, departure: Boolean): Boolean = time(entry, departure) / 10000 == 0

    /** The first of [entries] at or after [timeReference] on the board's day, else the first; null for none. */
    @JvmStatic
    fun getNextBestTimeEntry(entries: List<StationTableEntry>, timeReference: ClockTime?): StationTableEntry? {
        val reference = timeReference?.minute() ?: return entries.firstOrNull()
        return entries.firstOrNull { time(it, true) >= reference } ?: entries.firstOrNull()
    }
}
