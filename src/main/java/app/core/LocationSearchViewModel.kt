package app.core

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.positioning.GeoPositioning
import kotlin.concurrent.thread

/**
 * The location search behind the search screen: each query is searched on the server (when
 * [online] and [requestExternal]) in the background, else in the history; results near the last position come first
 * with [sortByDistance]. Errors arrive as [messageData].
 */
class LocationSearchViewModel(
    private val context: Context?,
    private val online: Boolean,
    private val requestExternal: Boolean,
    private val fromName: String?,
    private val toName: String?,
    private val sortByDistance: Boolean,
) {
    private val results = MutableLiveData<List<ListEntry>>(emptyList())
    private val query = MutableLiveData("")
    private val message = MutableLiveData<String>()
    private var position: GeoPositioning? = null
    @Volatile
    private var generation = 0

    val resultsData: LiveData<List<ListEntry>> = results
    val queryData: LiveData<String> = query
    val messageData: LiveData<String> = message

    /** Which sources may be searched; contacts only with their permission. */
    val permissionStates: MutableMap<SearchSource.Type, Boolean> = HashMap()

    init {
        // The history shows before anything is typed.
        if (!requestExternal) search("")
    }

    fun setQuery(text: String) {
        if (text == query.value) return
        query.value = text
        search(text)
    }

    fun applyPositioning(positioning: GeoPositioning) {
        position = positioning
    }

    // ClickDispatcher: a tapped suggestion (kind 1) stops the running search; its results are dropped.
    fun stopSearch() {
        generation++
    }

    private fun search(text: String) {
        val run = ++generation
        if (!requestExternal) {
            // A search of the history (no server search): its places named like the text, all of them for no text.
            results.postValue(de.talnolor.data.history.History.getLocationHistory().all().map { it.data }
                .filter { it.name.contains(text.trim(), ignoreCase = true) }.map { ListEntries.of(it) })
            return
        }
        if (text.isBlank() || !online) {
            results.postValue(emptyList())
            return
        }
        thread {
            try {
                val here = position
                val search = HciClient.oneFieldSearch(context)
                val request = search.createOneFieldSearchRequest(text, here?.point, here?.accuracy?.takeIf { it >= 0 })
                var found = HciClient.toLocations(HciClient.post(search.mgateUrl, request))
                    .filter { it.name != fromName && it.name != toName }
                if (sortByDistance && here != null) {
                    found = found.sortedBy { location ->
                        location.geoPoint?.let {
                            val d = FloatArray(1)
                            android.location.Location.distanceBetween(here.latitude, here.longitude, it.latitude, it.longitude, d)
                            d[0]
                        } ?: Float.MAX_VALUE
                    }
                }
                if (run == generation) results.postValue(found.map { ListEntries.of(it) })
            } catch (e: Exception) {
                if (run == generation) message.postValue(e.message ?: e.toString())
            }
        }
    }
}
