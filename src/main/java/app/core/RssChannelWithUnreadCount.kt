/*
 * Room result pairing an embedded channel with its number of unread items.
 */
package app.core

import androidx.room.Embedded
import de.talnolor.data.rss.RssChannel

data class RssChannelWithUnreadCount(
    @Embedded
    val channel: RssChannel,
    var unreadItemsCount: Int
)
