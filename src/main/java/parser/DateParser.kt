package parser

import java.time.Instant
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException

/** Reads the booking server's dates (ISO-8601 instants or date-times with offset) as epoch millis. */
object DateParser {
    /** The date's epoch millis, or null when [text] is missing or no such date. */
    @JvmStatic
    fun parse(text: String?): Long? {
        text ?: return null
        return try {
            Instant.parse(text).toEpochMilli()
        } catch (e: DateTimeParseException) {
            try {
                OffsetDateTime.parse(text).toInstant().toEpochMilli()
            } catch (e: DateTimeParseException) {
                null
            }
        }
    }
}
