package app.core

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.ChannelFlowOperator

// Hands the collector to the operator's flowCollect.
suspend fun FlowCollectContinuation(
    flow: ChannelFlowOperator<Any?, Any?>,
    collector: FlowCollector<Any?>,
) {
    // Suspends the caller until the operator's collection finishes or throws.
    flow.flowCollect(collector)
}
