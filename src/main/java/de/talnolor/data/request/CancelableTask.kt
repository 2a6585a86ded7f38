package de.talnolor.data.request

/** A running request that can be stopped. */
fun interface CancelableTask {
    fun cancel()
}
