package de.talnolor.ui.news.navigation

import app.core.NavigationActivity
import app.core.RssFragment
import de.talnolor.app.BaseActivity
import de.talnolor.data.rss.RssChannel

/** Opens the news screens in the activity it was last set up with ([init]). */
class NewsNavigator private constructor(private val activity: BaseActivity) {

    /** The news screen with [channel] chosen. */
    fun openChannel(channel: RssChannel) {
        (activity as NavigationActivity).navigation.push(RssFragment.forChannel(channel.id), 0)
    }

    companion object {
        private var instance: NewsNavigator? = null

        @JvmStatic
        fun init(activity: BaseActivity) {
            instance = NewsNavigator(activity)
        }

        @JvmStatic
        fun getInstance(): NewsNavigator = instance ?: throw IllegalStateException("NewsNavigator.init first")
    }
}
