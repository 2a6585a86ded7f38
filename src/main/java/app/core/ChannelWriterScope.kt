package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.SendChannel

/** A channel that a writer coroutine fills; the writer's Job can be tied to it. */
interface WriterChannel<E> : SendChannel<E> {
    fun attachJob(job: Job)
}

/** The scope a writer block runs in: the launching scope, plus the channel to write to. */
class ChannelWriterScope<E>(scope: CoroutineScope, val channel: WriterChannel<E>) : CoroutineScope by scope
