package app.core

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

suspend inline fun <E> launchChannelCoroutine(
    scope: CoroutineScope, attachJob: Boolean, channel: WriterChannel<E>, block: (suspend ChannelWriterScope<E>.() -> Unit),
    dispatcher: CoroutineDispatcher?
) {
    if (attachJob) {
        // When attachJob is set the scope must carry a Job, or !! throws.
        val job: Job = scope.coroutineContext[Job]!!
        channel.attachJob(job)
    }
    try {
        ChannelWriterScope(scope, channel).block()
    } catch (e: Throwable) {
        // Only without a dispatcher or on the unconfined one the failure goes to the channel
        if (dispatcher != Dispatchers.Unconfined && dispatcher != null)
            throw e

        // The failure reaches the channel's reader as its close cause instead of propagating.
        channel.close(cause = e)
    }

}
