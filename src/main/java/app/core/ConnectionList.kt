package app.core

/** The connections found by one search, and whether they came from the offline store. */
class ConnectionList(
    val connections: List<Connection>,
    private val offlineResult: Boolean = false,
) {
    fun size(): Int = connections.size

    fun connectionAt(index: Int): Connection = connections[index]

    fun getConnectionCount(): Int = connections.size

    fun getConnection(index: Int): Connection = connections[index]

    fun isOfflineResult(): Boolean = offlineResult

    /** The key of [connection] in this search's result, its reconstruction key; null when not in it. */
    fun getRequestKey(connection: Connection): String? = connection.takeIf { it in connections }?.reconstructionKey
}
