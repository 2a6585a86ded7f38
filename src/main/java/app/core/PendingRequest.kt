package app.core

import de.talnolor.data.request.CancelableTask
import kotlinx.coroutines.Job

/** A request still running, to be cancelled through its [task], or through its [job] for a loader's coroutine. */
class PendingRequest(@JvmField val task: CancelableTask? = null) {
    var job: Job? = null

    fun cancel() {
        task?.cancel()
        job?.cancel()
        job = null
    }
}
