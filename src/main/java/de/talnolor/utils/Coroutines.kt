@file:JvmName("Coroutines")

package de.talnolor.utils

import kotlin.Result // not this package's service Result
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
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

/**
 * Waits for this value in [owner]'s lifecycle scope and hands it to [callback] on the main thread.
 * Once the owner is destroyed the wait ends and the callback is not called; a failure of the value
 * is logged and not handed on.
 */
fun <T> Deferred<T>.awaitDeferred(callback: (T) -> Unit, owner: LifecycleOwner): Job =
    owner.lifecycleScope.launch {
        val value = try {
            await()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("Coroutines", "Deferred value failed", e)
            return@launch
        }
        callback(value)
    }

/** Same as [Deferred.awaitDeferred], with the value passed first. */
@JvmName("awaitDeferredOf")
fun <T> awaitDeferred(deferred: Deferred<T>, callback: (T) -> Unit, owner: LifecycleOwner): Job =
    deferred.awaitDeferred(callback, owner)
