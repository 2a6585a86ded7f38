package app.core

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit

/**
 * A point in time on the local calendar, the date and time of requests and connections. Times of
 * day travel as HHMM integers, with a leading day offset when they pass midnight (DDHHMM: 11430 is
 * 14:30 on the following day).
 */
class ClockTime private constructor(private val calendar: Calendar) {

    /** Now. */
    constructor() : this(GregorianCalendar())

    /** Now, moved by the given number of minutes. */
    constructor(offsetMinutes: Int) : this(GregorianCalendar().apply { add(Calendar.MINUTE, offsetMinutes) })

    constructor(millis: Long) : this(GregorianCalendar().apply { timeInMillis = millis })

    /** A copy of another time. */
    constructor(other: ClockTime) : this(other.calendar.clone() as Calendar)

    val timeMillis: Long
        get() = calendar.timeInMillis

    fun toMillis(): Long = calendar.timeInMillis

    /** The day as a number of local days since 1970-01-01. */
    fun getDay(): Int {
        val offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)
        return Math.floorDiv(calendar.timeInMillis + offset, TimeUnit.DAYS.toMillis(1)).toInt()
    }

    fun getDayNumber(): Int = getDay()

    /** The time of day as HHMM, the same as [minute]. */
    fun getTime(): Int = minute()

    /** The start of this time's day. */
    val date: ClockTime
        get() = ClockTime(this).also { it.truncate(Calendar.DATE) }

    /** The day number (see [getDay]); times of day are counted from its start. */
    fun startHour(): Int = getDay()

    /** The time of day as HHMM. */
    fun minute(): Int = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE)

    fun dayOfYear(): Int = calendar.get(Calendar.DAY_OF_YEAR)

    /** The value of a [Calendar] field, e.g. `secondsUntil(Calendar.SECOND)` gives the seconds of the minute. */
    fun secondsUntil(field: Int): Int = calendar.get(field)

    /** A new time on this day at the given DDHHMM time of day. */
    fun withTime(time: Int): ClockTime {
        val result = ClockTime(this)
        result.truncate(Calendar.DATE)
        val days = time / 10000
        result.calendar.add(Calendar.DATE, days)
        result.calendar.set(Calendar.HOUR_OF_DAY, time / 100 % 100)
        result.calendar.set(Calendar.MINUTE, time % 100)
        return result
    }

    /** Same as [withTime]. */
    fun atMinute(time: Int): ClockTime = withTime(time)

    fun addMinutes(minutes: Int) {
        calendar.add(Calendar.MINUTE, minutes)
    }

    fun addHours(hours: Int) {
        calendar.add(Calendar.HOUR_OF_DAY, hours)
    }

    fun setMinutes(minutes: Int) {
        calendar.set(Calendar.MINUTE, minutes)
    }

    /** Clears every field finer than the given [Calendar] field, e.g. `truncate(Calendar.DATE)` gives midnight. */
    fun truncate(field: Int) {
        val fields = intArrayOf(Calendar.MILLISECOND, Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY)
        val coarseness = when (field) {
            Calendar.SECOND -> 1
            Calendar.MINUTE -> 2
            Calendar.HOUR, Calendar.HOUR_OF_DAY -> 3
            Calendar.DATE, Calendar.DAY_OF_YEAR, Calendar.DAY_OF_WEEK -> 4
            else -> 0
        }
        for (i in 0 until coarseness) {
            calendar.set(fields[i], 0)
        }
    }

    /** Compares with another time in milliseconds; with [dateOnly] only the days count. */
    fun compare(millis: Long, dateOnly: Boolean): Int = compare(ClockTime(millis), dateOnly)

    fun compare(other: ClockTime, dateOnly: Boolean): Int =
        if (dateOnly) getDay().compareTo(other.getDay()) else timeMillis.compareTo(other.timeMillis)

    fun isBefore(other: ClockTime, dateOnly: Boolean): Boolean = compare(other, dateOnly) < 0

    /** Whole minutes from [other] to this time. */
    /** True when this time lies before now. */
    fun isPast(): Boolean = timeMillis < System.currentTimeMillis()

    fun minutesSince(other: ClockTime): Int = TimeUnit.MILLISECONDS.toMinutes(timeMillis - other.timeMillis).toInt()

    /** Whole minutes since the epoch (1970-01-01 UTC); two times within one minute give the same. */
    fun toMinutes(): Int = TimeUnit.MILLISECONDS.toMinutes(timeMillis).toInt()

    /** The time of day as HH:mm. */
    fun formatTime(): String = String.format("%1\$tH:%1\$tM", calendar)

    override fun equals(other: Any?): Boolean = other is ClockTime && other.timeMillis == timeMillis

    override fun hashCode(): Int = timeMillis.hashCode()

    override fun toString(): String = String.format(
        "%1\$tY-%1\$tm-%1\$td %1\$tH:%1\$tM", calendar
    )
}
