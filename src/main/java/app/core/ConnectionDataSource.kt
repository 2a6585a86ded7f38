/*
 * Runs the connection search on the IO dispatcher, off the calling thread.
 */
package app.core

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Searches connections on the timetable server. */
class ConnectionDataSource(private val context: Context) {
    suspend fun search(params: ConnectionRequestParams): Result<Any> = withContext(Dispatchers.IO) {
        // Any thrown exception becomes a failed Result.
        runCatching { ConnectionSearch.searchConnections(context, params) }
    }
}
