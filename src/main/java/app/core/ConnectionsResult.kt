package app.core

import de.talnolor.utils.livedata.Event

/**
 * The state of a connection group's search: the connections found so far, whether a search is
 * running, the error it failed with (read once as a toast through [Event.consume]) and its [state].
 */
class ConnectionsResult(
    val connections: Connections?,
    val isLoading: Boolean,
    val error: Event<Throwable>?,
    val state: ResultState,
) {
    enum class ResultState { LOADING, PARTIAL, COMPLETE }
}
