package dateparsing

import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId

/**
 * The time in milliseconds of an ISO-8601 timestamp ("2026-12-17T10:00:00Z", with an offset, or local
 * time without one); null when the text is no such timestamp.
 */
fun String.parseTimestamp(): Long? =
    runCatching { OffsetDateTime.parse(this).toInstant().toEpochMilli() }.getOrNull()
        ?: runCatching { Instant.parse(this).toEpochMilli() }.getOrNull()
        ?: runCatching { LocalDateTime.parse(this).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() }.getOrNull()
