package de.talnolor.utils

import app.core.ClockTime

object DateTimeUtils {
    /** The current local date and time. */
    @JvmStatic
    fun newDateTime(): ClockTime = ClockTime()

    @JvmStatic
    fun getCurrentTimeMillis(): Long = System.currentTimeMillis()
}
