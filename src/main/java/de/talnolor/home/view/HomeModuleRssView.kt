package de.talnolor.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.RssChannelWithUnreadCount
import app.core.SimpleListAdapter
import de.talnolor.android.R
import de.talnolor.data.rss.RssChannel

/**
 * The home module of one news channel ([channelId]): a progress bar while the channels load (SwitchObserver kind 4),
 * an error line, the channel's title and its items.
 */
class HomeModuleRssView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeModuleView(context, attrs) {

    /** Whether the module shows the channel's content at all. */
    var showContent = true

    /** The channel this module shows, or null for none chosen. */
    var channelId: String? = null

    /** The channel's data while it is watched. */
    var channelLiveData: LiveData<RssChannelWithUnreadCount?>? = null

    /** The channel shown now. */
    var currentChannel: RssChannel? = null

    val itemAdapter = SimpleListAdapter()

    /** The module's own layout: progress, error, title and items. */
    val moduleLayout: LinearLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val progress = ProgressBar(context).apply { id = R.id.home_module_progress; visibility = View.GONE }
    private val errorView = TextView(context).apply { visibility = View.GONE }
    private val titleView = TextView(context)
    private val itemList = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        adapter = itemAdapter
    }

    init {
        moduleLayout.addView(progress)
        moduleLayout.addView(errorView)
        moduleLayout.addView(titleView)
        moduleLayout.addView(itemList)
        addView(moduleLayout)
    }

    fun hideProgress() {
        progress.visibility = View.GONE
    }

    /** Shows [message] above the content; null hides the line. */
    fun setErrorMessage(message: String?) {
        errorView.text = message
        errorView.visibility = if (message == null) View.GONE else View.VISIBLE
    }

    /** Shows the content with the current channel's title. */
    fun showChannel() {
        updateTitle(currentChannel?.name)
        setContentVisible(true)
    }

    fun setContentVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        titleView.visibility = visibility
        itemList.visibility = visibility
    }

    /** Shows [title] over the items; null clears it. */
    fun updateTitle(title: CharSequence?) {
        titleView.text = title
    }
}
