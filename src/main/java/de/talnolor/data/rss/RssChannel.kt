package de.talnolor.data.rss

/** An RSS news channel the app offers (setting RSS_CHANNELS): its id, title and feed URL, and the items last fetched. */
data class RssChannel(
    val id: String,
    val name: String,
    val url: String,
) {
    @Volatile
    var items: List<RssItem> = emptyList()

    fun getItemCount(): Int = items.size

    fun getItem(index: Int): RssItem = items[index]

    /** The channel's icon; the configured channels bring none, so views show their placeholder. */
    fun getIcon(): RssIcon = RssIcon(null)
}
