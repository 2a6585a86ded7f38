package app.core

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.utils.AppUtils
import de.talnolor.utils.GeneralStationTableUtils

/** The station board's state under the name its result handling uses. */
typealias StationTableFacade = StationTableViewModel

/**
 * The state of a station board for the request [options]: the table the server answered ([connectionList]), the
 * product classes shown ([productClassFilter], a bit mask; 0 or null for all), the part shown ([subset]) as rows of
 * departures grouped by line and direction ([groups]), and the loading state with its error text.
 */
class StationTableViewModel(val context: Context, var options: StationBoardRequest) {
    val productClassFilter = MutableLiveData<Int?>(null)
    val errorMessage = MutableLiveData<CharSequence?>()
    val loadingState = MutableLiveData<LoadingState>()
    val connectionList = MutableLiveData<StationTable?>()
    val offlineHint = MutableLiveData<String?>()

    private val subsetFactory = StationTableSubsetFactory(this)

    val subset: LiveData<StationTableSubset?> = MediatorLiveData<StationTableSubset?>().apply {
        addSource(connectionList) { value = subsetFactory(null, it) }
        addSource(productClassFilter) { value = subsetFactory(null, connectionList.value) }
    }

    /** The rows of the shown part, by their line and direction in the order of their first departure; expanded rows stay so. */
    val groups: LiveData<List<StationTableGroup>> = MediatorLiveData<List<StationTableGroup>>().apply {
        addSource(subset) { shown ->
            val before = value.orEmpty().associateBy { it.groupKey }
            value = shown?.entries.orEmpty().groupBy { "${it.journey.name}|${it.direction}" }.entries.mapIndexed { index, (key, entries) ->
                StationTableGroup(key).apply {
                    this.entries = entries
                    title = "${entries[0].journey.name} → ${entries[0].direction}"
                    position = index
                    date = shown?.table?.date
                    timeReference = options.date
                    nextBestEntry = GeneralStationTableUtils.getNextBestTimeEntry(entries, timeReference)
                    setExpanded(before[key]?.expanded ?: false)
                }
            }
        }
    }

    /** Asks the server for the board of [options]; the answer goes through [HandleResultContinuation]. */
    fun load() {
        loadingState.value = LoadingState.LOADING
        val request = options
        Thread {
            val result = runCatching { JourneySearch.stationBoard(context, request) }
            AppUtils.runOnUiThread { HandleResultContinuation(this, result).handle() }
        }.start()
    }
}
