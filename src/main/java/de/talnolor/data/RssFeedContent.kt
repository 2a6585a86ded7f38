/*
 * Serves counts, dates and titles of fetched news items by channel id and index from one fixed
 * map.
 */
package de.talnolor.data

import app.core.ClockTime
import de.talnolor.data.rss.RssItem

/** The items fetched for news channels, by channel id. */
class RssFeedContent(private val items: Map<String, List<RssItem>>) {
    fun getItemCount(channelId: String): Int = items[channelId]?.size ?: 0

    /**
     * Throws for an unknown channel.
     */
    fun getItemDate(channelId: String, index: Int): ClockTime = items.getValue(channelId)[index].getDate()

    fun getItemTitle(channelId: String, index: Int): String = items.getValue(channelId)[index].title
}
