package app.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The connection a details screen shows, with the result list it can be swiped through, shared by
 * the screens of one view-model scope.
 */
class ConnectionHolder : ViewModel() {

    /** A shown connection, the list it belongs to (or null) and the search context of that list. */
    data class State(val connection: Connection, val connectionList: ConnectionList?, val searchContext: String?)

    val state = MutableLiveData<State?>()

    /** Shows [connection] of [connectionList]. */
    fun setConnection(connection: Connection, connectionList: ConnectionList?, searchContext: String?) {
        LiveDataUtils.setValue(state, State(connection, connectionList, searchContext))
    }

    /** Shows another [connection] of the same list, e.g. after a swipe or a refresh. */
    fun setConnection(connection: Connection, searchContext: String?) =
        setConnection(connection, state.value?.connectionList, searchContext)

    companion object {
        @JvmStatic
        fun obtain(activity: FragmentActivity, fragment: Fragment): ConnectionHolder =
            ViewModelScopes.forScope(activity, fragment, ViewModelScopes.getScopeName(fragment)).get(ConnectionHolder::class.java)
    }
}
