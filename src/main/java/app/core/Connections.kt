package app.core

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType

/**
 * The connections one search page found for [requestParams]: whether the server's search is
 * complete, whether earlier or later pages can be loaded and how the connections are sorted.
 */
class Connections @JvmOverloads constructor(
    private val connections: List<Connection>,
    private val requestParams: ConnectionRequestParams,
    private val complete: Boolean = true,
    private val earlier: Boolean = false,
    private val later: Boolean = false,
    private val sortType: ConnectionSortType = ConnectionSortType.TIME_AUTO,
) {
    fun isComplete(): Boolean = complete

    fun canLoadEarlier(): Boolean = earlier

    fun canLoadLater(): Boolean = later

    fun requestParams(): ConnectionRequestParams = requestParams

    fun sortType(): ConnectionSortType = sortType

    fun getConnectionCount(): Int = connections.size

    /** The connection at [index]; null past the end. */
    fun connectionAt(index: Int): Connection? = connections.getOrNull(index)

    /** The search in words: "start – target", without the ends that are unknown. */
    fun describe(): String = listOfNotNull(requestParams.start?.name, requestParams.target?.name).joinToString(" – ")
}
