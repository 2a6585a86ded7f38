package app.core

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

/** Joins a user's later answer to a coroutine that waits for it. */
object CoroutineHelpers {
    /** Starts [block]; its answer comes later through the returned value. */
    fun produce(block: ConfirmDeletionBlock): Deferred<Any> = CompletableDeferred<Any>().also { block.start(it) }

    suspend fun awaitResult(result: Deferred<Any>): Any = result.await()

    // WalkClickListener: launches [block] in [scope], in [context] when given, with the start mode of
    // index [start] (0 default, 1 lazy, 2 atomic, 3 undispatched); [flags] are the caller's own mark.
    fun launchCoroutine(scope: kotlinx.coroutines.CoroutineScope, context: kotlin.coroutines.CoroutineContext?, start: Int,
                        block: suspend (kotlinx.coroutines.CoroutineScope) -> Unit, flags: Int): kotlinx.coroutines.Job =
        scope.launch(context ?: kotlin.coroutines.EmptyCoroutineContext, kotlinx.coroutines.CoroutineStart.values()[start]) { block(this) }
}
