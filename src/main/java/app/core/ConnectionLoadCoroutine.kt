package app.core

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads [connection] again on the IO dispatcher: rebuilt from its reconstruction key with current
 * data, or the connection itself when it has no key. Fails when the server cannot rebuild it.
 */
class ConnectionLoadCoroutine(
    private val context: Context,
    private val connection: Connection,
) : suspend (CoroutineScope) -> Connection {
    override suspend fun invoke(scope: CoroutineScope): Connection {
        val key = connection.reconstructionKey ?: return connection
        return withContext(Dispatchers.IO) {
            ConnectionSearch.reconstruct(context, key)
                ?: throw IllegalStateException("The connection could not be rebuilt")
        }
    }
}
