package app.core

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

// Stores the emitted element and throws to stop the collection.
class FirstElementCollector(
    val resultRef: Ref.ObjectRef<Any?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        resultRef.element = value
        // Throwing aborts the upstream, so only the first value is stored.
        throw FirstElementSignal(this)
    }
}
