package app.core

/**
 * The connections a list shows at one time, with their search state: equal snapshots show the
 * same. [scrollIndex] is the first connection that has not departed yet (the last one when all
 * have).
 */
data class ConnectionsSnapshot(val connections: List<Connection>, val state: ConnectionsResult.ResultState) {
    val scrollIndex: Int
        get() {
            val now = System.currentTimeMillis()
            val index = connections.indexOfFirst { it.getDate().atMinute(it.departure().departureTime).timeMillis >= now }
            return if (index >= 0) index else (connections.size - 1).coerceAtLeast(0)
        }
}
