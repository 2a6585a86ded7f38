package de.talnolor.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.core.RssRepository
import de.talnolor.android.R
import kotlinx.coroutines.launch

/**
 * The home module with the news channels (RSS_CHANNELS) as tabs and the items of the tab chosen, newest first, fetched
 * from its feed; without channels or items it says there is no news.
 */
class HomeModuleRssTabsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeModuleView(context, attrs) {

    var fragment: Fragment? = null

    /** The feeds' names, one tab each. */
    var tabs: List<String> = emptyList()

    private val tabHost = LinearLayout(context)
    private val itemRows = LinearLayout(context).apply { orientation = VERTICAL }
    private val emptyView = TextView(context).apply { setText(R.string.haf_home_module_rss_empty) }

    init {
        addView(tabHost)
        addView(itemRows)
        addView(emptyView)
    }

    /** The names of the news channels the app is set up with. */
    fun createTabs(): List<String> = RssRepository.getInstance().getChannels().map { it.name }

    /** One tab for each of [tabs], the first one chosen; the note while no items are shown. */
    fun setupTabHost() {
        tabHost.removeAllViews()
        for (tab in tabs) tabHost.addView(TextView(context).apply {
            text = tab
            setPadding(0, 0, 32, 0)
            setOnClickListener { showItems(tab) }
        })
        emptyView.visibility = VISIBLE
        tabs.firstOrNull()?.let { showItems(it) }
    }

    /** Fetches the feed of the channel [tab] and lists its items, newest first. */
    private fun showItems(tab: String) {
        val channel = RssRepository.getInstance().getChannels().firstOrNull { it.name == tab } ?: return
        (context as? LifecycleOwner)?.lifecycleScope?.launch {
            RssRepository.getInstance().refreshSingleRssChannel(channel, this@HomeModuleRssTabsView)
            itemRows.removeAllViews()
            for (item in channel.items.sortedByDescending { it.publishDate }) itemRows.addView(TextView(context).apply { text = item.title })
            emptyView.visibility = if (channel.items.isEmpty()) VISIBLE else GONE
        }
    }
}
