package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.setEvent
import kotlinx.coroutines.launch

class ConnectionDetailsViewModel(application: Application) : AndroidViewModel(application) {
    private val resultEvent = MutableLiveData<Event<Connection>>(null)
    val result: MutableLiveData<Event<Connection>> = resultEvent

    private val errorEvent = MutableLiveData<Event<Throwable>>(null)
    val error: MutableLiveData<Event<Throwable>> = errorEvent

    private val loading = MutableLiveData(false)
    val loadingData: MutableLiveData<Boolean> = loading

    private val progress = MutableLiveData(false)
    val progressData: MutableLiveData<Boolean> = progress

    private val dataSource = OnlineDataSource(application)

    private val requestRunner = ControlledRunner<Unit>()

    /**
     * The caller chooses which flag, loadingData or progressData, tracks this request. Each run
     * goes through requestRunner, so a new request replaces one still running.
     */
    fun request(data: MutableLiveData<Boolean>, call: suspend DataSource.() -> Result<Connection>) {
        viewModelScope.launch {
            requestRunner.cancelPreviousThenRun {
                data.value = true

                try {
                    // A Result is never thrown. Success goes only to result and failure only to error,
                    // so exactly one event is set per completed call.
                    call(dataSource).fold(
                        onSuccess = { resultEvent.setEvent(it) },
                        onFailure = { errorEvent.setEvent(it) }
                    )
                } finally {
                    // This is reached when call returns or the block is cancelled, so the flag stays
                    // true while the block is still running.
                    data.value = false
                }
            }
        }
    }

    /** The busy flag of a reload of the shown connection; it is [loadingData], which the swipe-refresh spinner follows. */
    val refreshState: MutableLiveData<Boolean> = loading

    /** The error of the last failed request as state: set on each failure, cleared by the next result. */
    val errorState: LiveData<Throwable?> = MediatorLiveData<Throwable?>().apply {
        addSource(errorEvent) { value = it?.peek() }
        addSource(resultEvent) { if (it != null) value = null }
    }

    /** Something another screen of the same view-model scope hands to the details screen, such as a connection to show. */
    val sharedActionEvent = MutableLiveData<Event<Any?>>(null)

    /** Runs [task] as a [request] whose busy flag is [state]. */
    fun runTask(state: MutableLiveData<Boolean>, task: ConnectionRefreshTask) = request(state) { task.run(this) }

    // Called by ObserverDispatch kind 15.
    /** The search result the connection shown comes from; null when it was not searched. */
    val searchResult = MutableLiveData<SearchResult?>(null)

    /** Puts [connection] in the place of the one of the same key in [searchResult]; the screen shows it from [result]. */
    suspend fun replaceConnection(connection: Connection, searchResult: SearchResult) {
        val connections = searchResult.connections.map {
            if (it.reconstructionKey != null && it.reconstructionKey == connection.reconstructionKey) connection else it
        }
        this.searchResult.value = ConnectionList(connections, searchResult.isOfflineResult())
    }
}
