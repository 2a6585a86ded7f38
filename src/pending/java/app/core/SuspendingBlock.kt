/*
 * State machine for one suspending call. The first resume runs block with the receiver and itself
 * as continuation. The second resume returns the result it was given. Any later resume throws.
 */
package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

class SuspendingBlock(
    completion: Continuation<Any?>,
    context: CoroutineContext,
    private val block: (Any?, Continuation<Any?>) -> Any?,
    private val receiver: Any?
) : ContinuationBase(completion, context) {

    override fun invokeSuspend(result: Any?): Any? {
        return when (state) {
            0 -> {
                this.state = 1
                ResultChecks.throwOnFailure(result)
                block(receiver, this)
            }

            1 -> {
                this.state = 2
                ResultChecks.throwOnFailure(result)
                result
            }

            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }

    private var state: Int = 0
}
