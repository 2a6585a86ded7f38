/*
 * A cold Flow that emits the array's items in index order, replaying the whole array for each
 * collector.
 */
package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ArrayFlow<out T>(val items: Array<out T>) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        items.forEach { collector.emit(it) }
    }

}
