package de.talnolor.utils

import app.core.ClockTime

object ResetTimeUtils {
    /** The time a changed request starts from: a time already past (or none) becomes now (null), a later one stays. */
    @JvmStatic
    fun newResetTime(time: ClockTime?): ClockTime? =
        if (time == null || time.timeMillis < System.currentTimeMillis()) null else ClockTime(time)
}
