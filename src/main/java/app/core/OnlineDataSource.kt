/*
 * Rebuilds a connection from its reconstruction key by asking the server on the IO dispatcher, and
 * returns the outcome as a Result.
 */
package app.core

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Connection data from the timetable server. */
class OnlineDataSource(private val context: Context) : DataSource {
    override suspend fun reconstruct(reconstructionKey: String): Result<Connection> = withContext(Dispatchers.IO) {
        runCatching {
            // A null answer from the server is thrown as NoSuchElementException, so it ends up as
            // a failed Result, like any other exception here.
            ConnectionSearch.reconstruct(context, reconstructionKey)
                ?: throw NoSuchElementException("The server has no connection for $reconstructionKey")
        }
    }
}
