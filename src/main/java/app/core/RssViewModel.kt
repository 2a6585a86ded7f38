package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssItem
import kotlinx.coroutines.launch

/** The news screen's state: the channels with their unread counts, the chosen channel and its items. */
class RssViewModel : ViewModel() {
    private val repository = RssRepository.getInstance()
    val channels = MutableLiveData<List<RssChannelWithUnreadCount>>(repository.getChannelsWithUnreadCount())
    val selectedChannel = MutableLiveData<RssChannel>()
    val items = MutableLiveData<List<RssItem>>()
    val error = MutableLiveData<String?>()

    /** Fetches [channel]'s feed and shows its items; a feed that can't be had leaves the last items and says why. */
    fun refresh(channel: RssChannel) {
        viewModelScope.launch {
            val result = repository.refreshSingleRssChannel(channel, this@RssViewModel)
            error.value = (result as? Exception)?.message
            items.value = channel.items
            channels.value = repository.getChannelsWithUnreadCount()
        }
    }

    fun markRead(item: RssItem) {
        repository.markRead(item)
        selectedChannel.value?.let { items.value = it.items }
        channels.value = repository.getChannelsWithUnreadCount()
    }
}
