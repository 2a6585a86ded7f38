package app.core

import android.util.Xml
import de.talnolor.app.MainConfig
import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The RSS news channels the app offers (setting RSS_CHANNELS: "title|feed URL" entries, comma-separated) and their items,
 * fetched from each channel's feed; the read items are remembered across refreshes.
 */
class RssRepository private constructor() {
    private val lock = AsyncLock()
    private val readIds: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()
    private var channels: List<RssChannel>? = null

    private var channelsSetting: String? = null

    /** The channels of the setting; the same ones (with their items) while the setting stays. */
    @Synchronized
    fun getChannels(): List<RssChannel> {
        val setting = MainConfig.instance.getString("RSS_CHANNELS", "")
        channels?.takeIf { setting == channelsSetting }?.let { return it }
        channelsSetting = setting
        return MainConfig.instance.getStringList("RSS_CHANNELS", "")
            .filter { it.contains('|') }
            .mapIndexed { index, entry -> RssChannel("rss$index", entry.substringBefore('|').trim(), entry.substringAfter('|').trim()) }
            .also { channels = it }
    }

    /** The channels with the number of items not read yet. */
    fun getChannelsWithUnreadCount(): List<RssChannelWithUnreadCount> =
        getChannels().map { channel -> RssChannelWithUnreadCount(channel, channel.items.count { !it.isRead }) }

    /**
     * Fetches [channel]'s feed and keeps its items; gives the items, or the IOException when the feed can't be had
     * (the items already kept stay). [source] names who asks (unused by the fetch).
     */
    suspend fun refreshSingleRssChannel(channel: RssChannel?, source: Any?): Any? {
        if (channel == null) return emptyList<RssItem>()
        return lock.withLock {
            try {
                val items = withContext(Dispatchers.IO) { URL(channel.url).openStream().use { parse(channel, it) } }
                channel.items = items
                items
            } catch (e: IOException) {
                e
            } catch (e: XmlPullParserException) {
                IOException(e.message, e)
            }
        }
    }

    fun markRead(item: RssItem) {
        readIds += item.id
        getChannels().firstOrNull { it.id == item.channelId }?.let { channel ->
            channel.items = channel.items.map { if (it.id == item.id) it.copy(isRead = true) else it }
        }
    }

    private fun parse(channel: RssChannel, input: InputStream): List<RssItem> {
        val parser = Xml.newPullParser()
        parser.setInput(input, null)
        val items = ArrayList<RssItem>()
        var fields: MutableMap<String, String>? = null
        var name: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    name = parser.name
                    if (name == "item") fields = HashMap()
                }
                XmlPullParser.TEXT -> if (fields != null && name != null) fields[name] = (fields[name] ?: "") + parser.text
                XmlPullParser.END_TAG -> {
                    if (parser.name == "item" && fields != null) {
                        val id = fields["guid"]?.trim() ?: fields["link"]?.trim() ?: fields["title"].orEmpty().trim()
                        items += RssItem(id, channel.id, fields["title"].orEmpty().trim(), fields["link"]?.trim(),
                            fields["pubDate"]?.let { parseDate(it.trim()) }, id in readIds)
                        fields = null
                    }
                    name = null
                }
            }
        }
        return items
    }

    private fun parseDate(text: String): Long? = try {
        SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(text)?.time
    } catch (e: java.text.ParseException) {
        null
    }

    companion object {
        @JvmField
        val instance = RssRepository()

        @JvmStatic
        fun getInstance(): RssRepository = instance
    }
}
