@file:JvmName("Coroutines")

package de.talnolor.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

/**
 * Runs [block] to its end on this thread. An interruption of the thread ends it with a failure
 * (and keeps the thread's interrupt flag); the block's own failures are rethrown.
 */
fun <T> runBlockingCatchingInterruption(block: suspend CoroutineScope.() -> T): Result<T> =
    try {
        Result.success(runBlocking(block = block))
    } catch (e: InterruptedException) {
        Thread.currentThread().interrupt()
        Result.failure(e)
    }
