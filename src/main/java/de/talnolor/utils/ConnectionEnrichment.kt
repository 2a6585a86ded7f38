package de.talnolor.utils

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.core.Connection
import app.core.OnlineDataSource
import app.core.StoredConnection
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * Loads the full data of this connection (e.g. the section polylines a result list leaves out) by
 * rebuilding it from its reconstruction key, within [owner]'s lifecycle. The result is null when
 * the connection has no key or the server cannot rebuild it.
 */
fun Connection.enrichAsync(context: Context, owner: LifecycleOwner): Deferred<Connection?> {
    val source = OnlineDataSource(context.applicationContext)
    val key = reconstructionKey
    val stored = this is StoredConnection
    return owner.lifecycleScope.async {
        if (key == null) null else source.reconstruct(key).getOrNull()?.let { if (stored) StoredConnection(it) else it }
    }
}
