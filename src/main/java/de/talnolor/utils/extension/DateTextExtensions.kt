package de.talnolor.utils.extension

import android.content.Context
import app.core.ClockTime
import de.talnolor.utils.StringUtils
import de.talnolor.utils.Text

/** The date of this time as text, written in the normal form without the year. */
fun ClockTime.getDateText(): Text {
    val time = this
    return object : Text() {
        override fun get(context: Context): CharSequence = StringUtils.getNiceDate(context, time, false, false, DateFormatType.NORMAL)
    }
}
