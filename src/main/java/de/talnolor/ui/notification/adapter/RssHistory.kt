package de.talnolor.ui.notification.adapter

import android.content.Context
import app.core.RssRepository
import de.talnolor.data.rss.RssChannel

/** The news channels whose items join the notification history. */
class RssHistory(private val context: Context) {
    fun getChannels(): List<RssChannel> = RssRepository.getInstance().getChannels()
}
