package app.core

import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.CancellationException

// Thrown by FirstElementCollector once it holds its element; owner tells whose signal it is.
class FirstElementSignal(@JvmField @Transient val owner: FlowCollector<*>) :
    CancellationException("Flow was aborted, no more elements needed")
