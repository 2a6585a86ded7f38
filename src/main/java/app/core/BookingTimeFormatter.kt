/*
 * Two-argument function that formats a start and an end time through the fragment and joins them
 * into the booking-time string resource.
 */
package app.core

import de.talnolor.spf.R
import kotlin.jvm.internal.Lambda

class BookingTimeFormatter(@JvmField val fragment: BookingTimeFragment) : Lambda<String?>(2),
    BinaryFunction<Long?, Long?, String?> {
    override operator fun invoke(start: Long?, end: Long?): String? {
        val startString = fragment.formatTime(start)
        val endString = fragment.formatTime(end)
        // If either time formats to null, the result is null rather than a partial range.
        return if (startString != null && endString != null) {
            fragment.getString(R.string.haf_xbook_emobil_booking_time, startString, endString)
        } else {
            null
        }
    }
}
