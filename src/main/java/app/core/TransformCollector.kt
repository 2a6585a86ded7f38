/*
 * Suspends on the transform for each value, then forwards that same value downstream unchanged.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

class TransformCollector<T>(
    val downstream: FlowCollector<T>,
    val transform: suspend (T) -> Unit
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        transform(value)
        downstream.emit(value)
    }

}
