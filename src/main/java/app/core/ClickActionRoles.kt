package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.data.Location

// The targets of ClickActionListener that the app had under no other name.

/** A station board; a tap on a board request hands it to [presenter]. */
interface StationBoardView {
    val presenter: Presenter

    fun interface Presenter {
        fun select(request: StationBoardRequest)
    }
}

/** A list of suggested locations; a tapped [Entry] goes to the [Callback]. */
object SuggestionList {
    class Entry(val location: Location)

    fun interface Callback {
        fun onSelected(location: Location)
    }
}

/** Told when a journey has loaded. */
fun interface JourneyCallback {
    fun onJourneyLoaded(journey: JourneyResult)
}

/** A set of connection groups by id, each shown expanded or collapsed. */
data class ConnectionGroupSet(val id: String, val entries: List<Entry>) {
    data class Entry(val id: String, val expanded: Boolean)
}

/** The connection groups of an overview: the set shown, all sets, and the updates of each group. */
open class ConnectionGroupsViewModel : ViewModel() {
    fun interface GroupSubscription {
        fun update(params: ConnectionRequestParams)
    }

    class State {
        var groupSet = ConnectionGroupSet("", emptyList())
        var groupSets: List<ConnectionGroupSet> = emptyList()
        val subscriptions = HashMap<String, GroupSubscription>()
    }

    val state = State()
    val requestParams = MutableLiveData<ConnectionRequestParams?>()
    val groupSetLiveData = MutableLiveData<ConnectionGroupSet>()
}
