package app.core

/**
 * The connections found by one search, whether they came from the offline store, and the server's
 * scroll contexts that ask for earlier and later ones (null: none).
 */
class ConnectionList(
    val connections: List<Connection>,
    private val offlineResult: Boolean = false,
    val earlierContext: String? = null,
    val laterContext: String? = null,
) {
    fun size(): Int = connections.size

    fun connectionAt(index: Int): Connection = connections[index]

    fun getConnectionCount(): Int = connections.size

    fun getConnection(index: Int): Connection = connections[index]

    fun isOfflineResult(): Boolean = offlineResult

    /** The key of [connection] in this search's result, its reconstruction key; null when not in it. */
    fun getRequestKey(connection: Connection): String? = connection.takeIf { it in connections }?.reconstructionKey
}
