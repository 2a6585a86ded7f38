package app.core

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.Flow

// Hands the collector to the operator's flowCollect.
suspend fun FlowCollectContinuation(
    flow: Flow<Any?>,
    collector: FlowCollector<Any?>,
) {
    // Suspends the caller until the operator's collection finishes or throws.
    flow.collect(collector)
}
