package app.core

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The connection overview's search: its request, the connections found for each connection group,
 * the selected group, the sort mode and the loading and error states.
 */
class ConnectionOverviewViewModel(application: Application) : AndroidViewModel(application) {
    /** A sub group of the selected group, shown opened when [expanded]. */
    class SubGroup(val id: String, val name: String, val expanded: Boolean)

    /** The selected connection group with its sub groups. */
    class GroupSelection(val groupId: String, val name: String, val subGroups: List<SubGroup>)

    /** The sort modes offered (OVERVIEW_SORT_MODES: DEPARTURE, ARRIVAL, DURATION, CHANGES). */
    class SortConfiguration(val sortModes: List<String>)

    /** The resolved ends of the request and an id for them, e.g. for a home-screen shortcut. */
    class Stations(val origin: Location, val destination: Location, val id: String)

    private val groups = OnlineAppConfiguration.getConnectionGroupConfigurations().groups
    private val liveRequestParams = MutableLiveData<ConnectionRequestParams?>()
    private val liveLoading = MutableLiveData(false)
    private val liveGroupSelection = MutableLiveData<GroupSelection?>()
    private val groupConnections = HashMap<String, MutableLiveData<ConnectionGroupResult>>()
    private val groupStatus = HashMap<String, MutableLiveData<Boolean>>()
    private var connections: List<Connection> = emptyList()
    private var offline = false
    /** The server's scroll contexts of the connections shown: they ask for earlier and later ones. */
    private var earlierContext: String? = null
    private var laterContext: String? = null
    /** The running search and its group; a new search replaces it. */
    private var searchJob: Job? = null
    private var searchGroup: String? = null

    val isNoGroups: Boolean get() = groups.isEmpty()
    val connectionGroupIds: List<String?> = groups.map { it.id }
    val requestParams: LiveData<ConnectionRequestParams?> = liveRequestParams
    val loading: LiveData<Boolean> = liveLoading
    val refreshing: LiveData<Boolean> = liveLoading
    val headerVisible: LiveData<Boolean> = liveRequestParams.map { it != null }
    val intervalSetupPossible: LiveData<Boolean> =
        liveRequestParams.map { it != null && it.start != null && it.target != null && it.reconstruction == null }
    val updateEvent = MutableLiveData<Event<Unit>>()
    val errorEvent = MutableLiveData<Event<Exception>>()
    /** Whether the last search failed, so the list shows a warning. */
    val warningState = MutableLiveData(false)
    /** Whether a search runs, so the list shows a loading row at its end. */
    val pagingState: LiveData<Boolean> = liveLoading
    val groupSelection: LiveData<GroupSelection?> = liveGroupSelection
    val sortConfiguration = SortConfiguration(
        MainConfig.instance.getStringList("OVERVIEW_SORT_MODES", "DEPARTURE,ARRIVAL,DURATION,CHANGES")
    )
    val sortMode = MutableLiveData(sortConfiguration.sortModes.firstOrNull() ?: "DEPARTURE")
    /** The selected group's connections with whether earlier and later ones can be had (ChangeObserver kind 3). */
    val connectionsResult = MutableLiveData<ConnectionsResult>()

    init {
        // the group the user chose last (ConnectionGroupSettings), else the first
        val chosen = de.talnolor.app.ConnectionGroupSettings.getInstance().selectedGroupId?.takeIf { id -> groups.any { it.id == id } }
        selectGroup(chosen ?: groups.firstOrNull()?.id ?: DEFAULT_GROUP)
    }

    fun getGroupConnections(id: String): MutableLiveData<ConnectionGroupResult> =
        groupConnections.getOrPut(id) { MutableLiveData() }

    /** Whether a search for the group [id] runs. */
    fun getGroupStatus(id: String): MutableLiveData<Boolean> = groupStatus.getOrPut(id) { MutableLiveData(false) }

    /** Selects the group [id]; its sub groups open as the user left them (closed at first). */
    fun selectGroup(id: String) {
        val group = groups.firstOrNull { it.id == id }
        val subGroups = group?.children.orEmpty().map {
            SubGroup(it.id, it.name, GlobalStateHolder.getInstance().isOpenedState(it.id) ?: false)
        }
        liveGroupSelection.value = GroupSelection(id, group?.name ?: "", subGroups)
        publish()
    }

    fun setSortMode(mode: String) {
        sortMode.value = mode
        publish()
    }

    /** Starts a search for [params]; [offline] marks results as coming from the offline store. */
    fun load(params: ConnectionRequestParams, offline: Boolean) {
        this.offline = offline
        liveRequestParams.value = params
        search(false, SmartReviewDatabaseState.NONE)
    }

    /**
     * Searches the current request again; [userTriggered] for a refresh the user asked for. The
     * review state is the caller's note on the rating prompt; the search itself doesn't use it.
     */
    // WalkClickListener: searches the current request again at the user's wish (kind 26).
    fun refresh() = search(true, SmartReviewDatabaseState.NONE)

    fun search(userTriggered: Boolean, reviewState: SmartReviewDatabaseState) {
        search(liveRequestParams.value ?: return, null)
    }

    /** Adds the earlier ([later] false) or later connections, asked for with the server's scroll context, to those shown. */
    fun scroll(later: Boolean) {
        val context = (if (later) laterContext else earlierContext) ?: return
        if (liveLoading.value == true) return
        val params = ConnectionRequest.fromJson(liveRequestParams.value?.toJson(0) ?: return) as ConnectionRequestParams
        params.pagingContext = context
        search(params, later)
    }

    /** Searches [params]: its connections replace those shown, or come after ([later] true) or before them. */
    private fun search(params: ConnectionRequestParams, later: Boolean?) {
        val group = liveGroupSelection.value?.groupId ?: DEFAULT_GROUP
        liveLoading.value = true
        getGroupStatus(group).value = true
        searchJob?.cancel()
        searchGroup = group
        searchJob = viewModelScope.launch {
            try {
                setResult(withContext(Dispatchers.IO) { ConnectionSearch.searchConnections(getApplication(), params) }, later)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (later == null) connections = emptyList()
                warningState.value = true
                errorEvent.value = Event(e)
                publish()
            } finally {
                val current = searchJob === coroutineContext[Job]
                if (current) liveLoading.value = false
                if (current || searchGroup != group) getGroupStatus(group).value = false
            }
        }
    }

    /** The connections a search [found]: the selected group shows them (after or before those shown for [later] true or false), sorted. */
    fun setResult(found: ConnectionList, later: Boolean? = null) {
        connections = when (later) { null -> found.connections; true -> connections + found.connections; false -> found.connections + connections }
        if (later != true) earlierContext = found.earlierContext
        if (later != false) laterContext = found.laterContext
        warningState.value = false
        publish()
    }

    /** Hands the sorted connections to the selected group; its sub groups get none of their own. */
    private fun publish() {
        val selection = liveGroupSelection.value ?: return
        val params = liveRequestParams.value
        if (params != null) connectionsResult.value = ConnectionsResult(Connections(sorted(connections), params, true,
            connections.isNotEmpty() && earlierContext != null, connections.isNotEmpty() && laterContext != null), false, null, ConnectionsResult.ResultState.COMPLETE)
        getGroupConnections(selection.groupId).value = ConnectionGroupResult(sorted(connections))
        selection.subGroups.forEach { getGroupConnections(it.id).value = ConnectionGroupResult(emptyList()) }
        updateEvent.value = Event(Unit)
    }

    private fun sorted(list: List<Connection>): List<Connection> = when (sortMode.value) {
        "ARRIVAL" -> list.sortedBy { it.arrival().arrivalTime }
        "DURATION" -> list.sortedBy { minutes(it.arrival().arrivalTime) - minutes(it.departure().departureTime) }
        "CHANGES" -> list.sortedBy { c -> maxOf(0, c.sections.count { it.isPublicSection() } - 1) }
        else -> list.sortedBy { it.departure().departureTime }
    }

    /** Minutes since the search day of a server time (dd)hhmm. */
    private fun minutes(time: Int): Int = time / 10000 * 1440 + time / 100 % 100 * 60 + time % 100

    companion object {
        /** The group of an overview without configured groups. */
        const val DEFAULT_GROUP = "default"

        /** The overview view model of [owner] (under [key] when given). */
        @JvmStatic
        fun create(activity: FragmentActivity, owner: ViewModelStoreOwner, key: String?): ConnectionOverviewViewModel {
            val provider = ViewModelProvider(owner, ViewModelProvider.AndroidViewModelFactory.getInstance(activity.application))
            return if (key == null) provider[ConnectionOverviewViewModel::class.java]
            else provider[key, ConnectionOverviewViewModel::class.java]
        }
    }

    // ClickDispatcher: kind 11 selects a tapped connection (and its group) before its details open.
    val selectedConnection = MutableLiveData<Pair<Connection, String?>?>()

    fun selectConnection(connection: Connection, groupId: String?) {
        selectedConnection.value = connection to groupId
    }
}

/**
 * The request's ends resolved to places the server knows, or null after [onError] got the reason
 * (no request, an end missing, or the server failed). [context] must be an activity.
 */
suspend fun resolveStations(context: Context, viewModel: ConnectionOverviewViewModel, onError: (String) -> Unit): ConnectionOverviewViewModel.Stations? {
    val params = viewModel.requestParams.value
    val start = params?.start
    val target = params?.target
    if (start == null || target == null) {
        onError(context.getString(de.talnolor.android.R.string.haf_request_error_message))
        return null
    }
    return try {
        withContext(Dispatchers.IO) {
            val origin = LocationResolver.resolve(context as Activity, start)
            val destination = LocationResolver.resolve(context, target)
            ConnectionOverviewViewModel.Stations(origin, destination, "route_${origin.name}_${destination.name}")
        }
    } catch (e: Exception) {
        onError(e.localizedMessage ?: context.getString(de.talnolor.android.R.string.haf_request_error_message))
        null
    }
}
