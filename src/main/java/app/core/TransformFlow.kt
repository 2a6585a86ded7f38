/*
 * Wraps source so each collection runs transform on every item before the collector receives it,
 * like onEach.
 */
package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TransformFlow<T>(
    val source: Flow<T>,
    val transform: suspend (T) -> Unit
) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        source.collect(TransformCollector<T>(collector, transform))
    }

}
