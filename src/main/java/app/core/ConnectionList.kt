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
}
