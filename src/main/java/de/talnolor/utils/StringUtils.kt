package de.talnolor.utils

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.text.format.DateFormat
import android.text.format.DateUtils
import app.core.ClockTime
import de.talnolor.android.R
import de.talnolor.data.Journey
import de.talnolor.utils.extension.DateFormatType

object StringUtils {
    /** How [formatDurationMinutes] writes a duration: "1 h 30 min" or "90 min". */
    enum class DurationFormatType { SHORT, NORMAL }

    /**
     * The date of [time]. With [relativeDay] yesterday, today and tomorrow are written as words;
     * [withYear] adds the year. [type] chooses the numeric short form, the normal form or the
     * spelled-out form for the screen reader.
     */
    @JvmStatic
    fun getNiceDate(context: Context, time: ClockTime, withYear: Boolean, relativeDay: Boolean, type: DateFormatType): String {
        if (relativeDay) {
            val dayRes = when (time.getDay() - ClockTime().getDay()) {
                -1 -> R.string.haf_date_yesterday
                0 -> R.string.haf_date_today
                1 -> R.string.haf_date_tomorrow
                else -> 0
            }
            if (dayRes != 0) return context.getString(dayRes)
        }
        var flags = DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY or
            if (withYear) DateUtils.FORMAT_SHOW_YEAR else DateUtils.FORMAT_NO_YEAR
        flags = flags or when (type) {
            DateFormatType.SHORT -> DateUtils.FORMAT_NUMERIC_DATE or DateUtils.FORMAT_ABBREV_WEEKDAY
            DateFormatType.NORMAL -> DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_ABBREV_MONTH
            DateFormatType.DESCRIPTION -> 0
            DateFormatType.SHORT_NODAY -> DateUtils.FORMAT_NUMERIC_DATE
        }
        if (type == DateFormatType.SHORT_NODAY) flags = flags and DateUtils.FORMAT_SHOW_WEEKDAY.inv()
        return DateUtils.formatDateTime(context, time.toMillis(), flags)
    }

    /** The clock time of [time] in the device's 12 or 24 hour format. */
    @JvmStatic
    fun getNiceTime(context: Context, time: ClockTime): String =
        DateFormat.getTimeFormat(context).format(java.util.Date(time.toMillis()))

    /** The note shown below connection details; it may hold links. */
    @JvmStatic
    fun getNoteText(context: Context): Spanned =
        Html.fromHtml(context.getString(R.string.haf_details_note), Html.FROM_HTML_MODE_LEGACY)

    /** The legend that explains the real-time marking of times. */
    @JvmStatic
    fun getRealTimeNoteText(context: Context): CharSequence = context.getText(R.string.haf_realtime_legend)

    /** The hint that results come from offline data, with that data's date when it is known. */
    @JvmStatic
    fun getOfflineHintText(context: Context, dataDate: ClockTime?): String =
        if (dataDate == null) context.getString(R.string.haf_offline_hint)
        else context.getString(R.string.haf_offline_hint_dated,
            getNiceDate(context, dataDate, true, false, DateFormatType.NORMAL))

    /** A duration of [minutes]; SHORT splits it into hours and minutes. */
    @JvmStatic
    fun formatDurationMinutes(minutes: Int, type: DurationFormatType): Text =
        if (type == DurationFormatType.SHORT && minutes >= 60)
            Text.FromResource(R.string.haf_duration_hours_minutes, minutes / 60, minutes % 60)
        else Text.FromResource(R.string.haf_duration_minutes, minutes)

    /**
     * Where [journey] runs to: the name of its last stop, after the line's name when [withName] is
     * set ("S1 → Airport"). A journey without stops gives just its name.
     */
    @JvmStatic
    fun getJourneyDirection(context: Context, journey: Journey, withName: Boolean): String {
        val destination = journey.stops.lastOrNull()?.location?.name ?: return journey.name
        return if (withName) context.getString(R.string.haf_journey_direction, journey.name, destination) else destination
    }

    // The question before a connection's push subscription is replaced.
    @JvmStatic
    fun getConSubscriptionMessage(context: Context, subscription: de.talnolor.data.ConnectionPushAbo?): String =
        context.getString(de.talnolor.android.R.string.haf_pushdialog_replace_connection)

    // Booking and payment rows: the date and time of a DateTimeValue.
    /** The date of [value], with the year when [withYear]. */
    @JvmStatic
    fun getNiceDate(context: Context, value: datetime.DateTimeValue, withYear: Boolean, type: DateFormatType): String =
        getNiceDate(context, ClockTime(value.time.timestamp), withYear, false, type)

    @JvmStatic
    fun getNiceTime(context: Context, value: datetime.DateTimeValue): String = getNiceTime(context, ClockTime(value.time.timestamp))
}
