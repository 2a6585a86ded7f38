/*
 * Builds the news screen from the fragment-scoped RssViewModel: a channel ListView fed by
 * channels, an item RecyclerView fed by items, and an error text fed by error. Channel taps and a
 * channel id passed through forChannel both go through RssChannelCallback. Each value of
 * selectedChannel is handed to the view model's refresh.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R

/**
 * The news screen (menu entry "news"): the RSS channels with their unread counts; choosing one ([RssChannelCallback])
 * fetches its feed and lists its items newest first ([NewsSummaryAdapter]); tapping an item marks it read.
 */
class RssFragment : TalnolorDialogFragment() {
    private lateinit var viewModel: RssViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_nav_title_news)
        // Created in onCreate so onCreateView can use it; it is scoped to this fragment, so it
        // outlives a recreated view.
        viewModel = ViewModelProvider(this)[RssViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_rss, container, false)
        val channelList = view.findViewById<ListView>(R.id.list_rss_channels)
        val channelAdapter = ArrayAdapter<String>(inflater.context, android.R.layout.simple_list_item_1)
        channelList.adapter = channelAdapter
        val onChannel = RssChannelCallback(viewModel, this)
        // position indexes the current channels value, which the observer below added to the
        // adapter in the same order; getOrNull skips a tap on a list that has since shrunk.
        channelList.setOnItemClickListener { _, _, position, _ ->
            viewModel.channels.value?.getOrNull(position)?.let { onChannel(it.channel, "news-channel") }
        }
        val newsAdapter = NewsSummaryAdapter(ContextCompat.getDrawable(inflater.context, R.drawable.haf_ic_rss)) { viewModel.markRead(it) }
        view.findViewById<RecyclerView>(R.id.list_rss_items).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = newsAdapter
        }
        val errorText = view.findViewById<TextView>(R.id.text_rss_error)
        // The adapter is cleared and refilled on every change, e.g. "News (3)" with three unread
        // items and plain "News" with none.
        viewModel.channels.observe(viewLifecycleOwner) { channels ->
            channelAdapter.clear()
            channelAdapter.addAll(channels.map { if (it.unreadItemsCount > 0) "${it.channel.name} (${it.unreadItemsCount})" else it.channel.name })
        }
        viewModel.selectedChannel.observe(viewLifecycleOwner) { viewModel.refresh(it) }
        // Opened for a channel (NewsNavigator): that channel is chosen.
        arguments?.getString(ARG_CHANNEL)?.let { id ->
            arguments?.remove(ARG_CHANNEL)
            // The argument is removed first, so the channel is chosen only once. It is chosen only
            // if channels already holds it; otherwise nothing is selected. Unlike a tap, no source
            // is passed.
            viewModel.channels.value?.firstOrNull { it.channel.id == id }?.let { onChannel(it.channel, null) }
        }
        viewModel.items.observe(viewLifecycleOwner) { newsAdapter.submitList(it) }
        // A null error hides the text, so the view takes no space when there is no error.
        viewModel.error.observe(viewLifecycleOwner) {
            errorText.text = it
            errorText.visibility = if (it == null) View.GONE else View.VISIBLE
        }
        return view
    }

    companion object {
        private const val ARG_CHANNEL = "channel"

        /**
         * Creates the screen with channelId as the channel that onCreateView selects.
         */
        @JvmStatic
        fun forChannel(channelId: String): RssFragment = RssFragment().apply { arguments = android.os.Bundle().apply { putString(ARG_CHANNEL, channelId) } }
    }
}
