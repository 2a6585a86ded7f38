/*
 * Emit forwards each value unchanged to the wrapped collector, while subscribe runs this wrapper's
 * block first and then recurses inward, so outer blocks run before inner ones. The suppression
 * gives access to the internal SafeCollector.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlin.coroutines.coroutineContext

// Runs block on a safe collector, then lets a nested subscribed collector do the same
class SubscribedCollector<T>(
    val collector: FlowCollector<T>,
    val block: suspend (FlowCollector<T>) -> Unit,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(value)
    }

    suspend fun subscribe() {
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            block(safeCollector)
        } finally {
            // Released in finally so it happens even when block throws, in which case the nested
            // subscribe is skipped.
            safeCollector.releaseIntercepted()
        }

        val subscribedCollector = collector
        if (subscribedCollector is SubscribedCollector<*>) {
            subscribedCollector.subscribe()
        }
    }
}
