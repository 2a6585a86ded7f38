package de.talnolor.data.rss

import app.core.RssRepository
import de.talnolor.data.RssFeedContent
import org.json.JSONException

/** The news items kept for a channel (as last fetched by [RssRepository]). */
object RssStorage {
    @JvmStatic
    @Throws(JSONException::class)
    fun loadContent(channelId: String): RssFeedContent {
        val channel = RssRepository.getInstance().getChannels().firstOrNull { it.id == channelId }
        return RssFeedContent(mapOf(channelId to channel?.items.orEmpty()))
    }
}
