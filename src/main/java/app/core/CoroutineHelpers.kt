package app.core

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/** Joins a user's later answer to a coroutine that waits for it. */
object CoroutineHelpers {
    /** Starts [block]; its answer comes later through the returned value. */
    fun produce(block: ConfirmDeletionBlock): Deferred<Any> = CompletableDeferred<Any>().also { block.start(it) }

    suspend fun awaitResult(result: Deferred<Any>): Any = result.await()
}
