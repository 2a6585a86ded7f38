package de.talnolor.utils.concurrency

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope

/** Runs one block at a time: starting a block cancels the one still running. */
class ControlledRunner<T> {
    private val active = AtomicReference<Job?>(null)

    /** Cancels the block started before (and waits for it to end), then runs [block]. */
    suspend fun cancelPreviousThenRun(block: suspend () -> T): T = coroutineScope {
        val task = async(start = CoroutineStart.LAZY) { block() }
        active.getAndSet(task)?.cancelAndJoin()
        try {
            task.await()
        } finally {
            active.compareAndSet(task, null)
        }
    }
}
