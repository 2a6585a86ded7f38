package app.core

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** A lock for suspending code: one holder at a time, the others wait without blocking their thread. */
class AsyncLock {
    private val mutex = Mutex()

    suspend fun <T> withLock(block: suspend () -> T): T = mutex.withLock { block() }
}
