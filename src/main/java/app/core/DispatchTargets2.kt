package app.core

import android.view.View
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.haconmap.component.HaconMapComponent
import kotlinx.coroutines.Job

/*
 * The targets of DispatchRunnable2's kinds, each with the members its kinds call.
 */

/** The events screen: a list of events, or a web page ([webFragment]) while [isWebviewActive]. */
open class EventsFragment : ScopedFragment() {
    var webLoading: View? = null
    var webFragment: Fragment? = null
    var recyclerList: RecyclerView? = null
    var isWebviewActive = false

    /** Shows the list's events anew. */
    open fun reload() {
        recyclerList?.adapter?.notifyDataSetChanged()
    }
}

/** Something that loads its content anew. */
fun interface Reloadable {
    fun reload()
}

/** A web screen; its [currentFragment] shows the page. */
open class WebFragment : ScopedFragment() {
    var currentFragment: Reloadable? = null
}

/** A map of the app's own engine and the markers waiting to be put on it. */
class HaconMapHolder(val component: HaconMapComponent) {
    val pendingMarkers = LinkedHashMap<de.talnolor.data.Location, Any>()
}

/** A section that opens and closes its [scrollView]. */
class ExpandableSection(val scrollView: ScrollView)

/** The state of a request: its result or error, and whether it runs. */
class RequestState(val result: Any?, val error: Any?, val loading: Boolean)

/** Holds the latest [RequestState]. */
class RequestStateLiveData : MutableLiveData<RequestState>() {
    fun update(state: RequestState) {
        value = state
    }
}

/** The nearby section: its request's state and the task that runs it; [presenter] loads it anew. */
class NearbySection(override val presenter: MapPresenterHost.Presenter) : MapPresenterHost {
    val requestState = RequestStateLiveData()
    var runningTask: Job? = null
}

/** The list of locations nearby. */
class NearbyListSection(val nearbyList: RecyclerView?)

/** Records a trip until it is stopped. */
open class TripRecorder {
    var stopEvent: TripEvent? = null

    fun stop(event: TripEvent) {
        stopEvent = event
    }
}

/** The history screen: its entries can be deleted after a confirmation. */
open class HistoryFragment : HistoryScreen()

/** A screen that shows its content anew. */
interface RefreshableScreen {
    fun refresh()
}

/** A list screen that can be pulled to refresh; [refreshing] is whether it refreshes. */
open class RefreshableListFragment : ScopedFragment() {
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    var refreshing = false
}

/** Shows the app's version and information. */
open class AppInfoScreen : ScopedFragment()

/** The app's screen helpers (navigator, live data updates) stand in AppHelpers. */
typealias UiUtils = AppHelpers

/** Zooms the map to the route of the view's line once it is drawn. */
class SectionMapCallback(private val view: de.talnolor.ui.view.ProductLineView, private val mapViewModel: de.talnolor.map.viewmodel.MapViewModel) : (Boolean) -> Unit {
    override fun invoke(drawn: Boolean) {
        if (drawn) mapViewModel.zoomToRoute(view.line, RouteOptions(false))
    }
}

/** Zooms the map to its route once it is drawn. */
class LineMapCallback(private val mapViewModel: de.talnolor.map.viewmodel.MapViewModel) : (Boolean) -> Unit {
    override fun invoke(drawn: Boolean) {
        if (drawn) mapViewModel.zoomToRoute(mapViewModel.route.value, RouteOptions(false))
    }
}
