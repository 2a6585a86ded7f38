package de.talnolor.data.rss

import android.graphics.drawable.Drawable

/** A news channel's icon; null while the channel has none. */
class RssIcon(val drawable: Drawable?)
