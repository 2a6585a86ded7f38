package de.talnolor.utils

import android.content.Context
import app.core.ClockTime
import de.talnolor.utils.extension.DateFormatType

/** Dates and times as the history shows them, through [StringUtils]' formats. */
object TimeFormatUtils {
    enum class DateStyle(val type: DateFormatType) { SHORT(DateFormatType.SHORT), NORMAL(DateFormatType.NORMAL), DESCRIPTION(DateFormatType.DESCRIPTION) }

    /** The date; with [relativeDay] yesterday, today and tomorrow as words. */
    @JvmStatic
    fun formatDate(context: Context, time: ClockTime, relativeDay: Boolean, style: DateStyle): String =
        StringUtils.getNiceDate(context, time, false, relativeDay, style.type)

    @JvmStatic
    fun formatTime(context: Context, time: ClockTime): String = StringUtils.getNiceTime(context, time)
}
