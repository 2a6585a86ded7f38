package app.core

// Creates a new SharedCollector for the captured source each time it is invoked.
class StateFlowLambda(
    val sourceFlow: SourceFlow,
) : UnitCallback {
    /**
     * Each invocation builds a fresh SharedCollector; none is cached between calls.
     */
    override fun invoke(): Any? = SharedCollector(sourceFlow)
}
