package app.core

/** A data source of stored [kind] data (profiles, settings), which holds no connection to rebuild. */
class StoredDataSource(private val kind: String) : DataSource {
    override suspend fun reconstruct(reconstructionKey: String): Result<Connection> =
        Result.failure(IllegalStateException("The $kind data holds no connection $reconstructionKey"))
}
