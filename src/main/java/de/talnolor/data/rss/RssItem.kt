package de.talnolor.data.rss

/** One item of a news feed. */
open class RssItem(val title: String?, val link: String?)
