package de.talnolor.data.rss

import app.core.ClockTime

/** A news item of an RSS channel: its guid (else link) as [id], publish date in milliseconds (null when the feed gives none). */
data class RssItem(
    val id: String,
    val channelId: String,
    val title: String,
    val link: String?,
    val publishDate: Long?,
    val isRead: Boolean = false,
) {
    /** The publish date; an item without one counts from 1970. */
    fun getDate(): ClockTime = ClockTime(publishDate ?: 0L)
}
