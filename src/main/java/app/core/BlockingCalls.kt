package app.core

import java.util.concurrent.Callable

/** Runs a task on the calling thread and hands back its result. */
object BlockingCalls {
    @JvmStatic
    @Throws(Exception::class)
    fun awaitResult(task: Callable<*>): Any? = task.call()
}
