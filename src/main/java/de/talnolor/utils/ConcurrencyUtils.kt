/*
 * Runs tasks on one shared cached pool, which reuses idle threads and otherwise creates daemon
 * threads named background-1, background-2, and so on.
 */
package de.talnolor.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

object ConcurrencyUtils {
    /**
     * Atomic, because the pool may create threads concurrently; each name gets a new number.
     */
    private val threadCount = AtomicInteger()

    private val background: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "background-" + threadCount.incrementAndGet()).apply { isDaemon = true }
    }

    /** Runs [runnable] on a background thread of a shared pool. */
    @JvmStatic
    fun runOnBackgroundThread(runnable: Runnable) {
        background.execute(runnable)
    }
}
