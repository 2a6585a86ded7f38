package app.core

/**
 * Reloads a shown connection with current real-time data, by its reconstruction key; the
 * [searchContext] of the result list it came from goes along with the result.
 */
class ConnectionRefreshTask(@JvmField val connection: Connection, @JvmField val searchContext: String?) {

    suspend fun run(source: DataSource): Result<Connection> {
        val key = connection.reconstructionKey
            ?: return Result.failure(IllegalStateException("The connection has no reconstruction key"))
        return source.reconstruct(key).map { if (connection is StoredConnection) StoredConnection(it) else it }
    }
}
