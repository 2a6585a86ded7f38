package app.core

import kotlinx.coroutines.Job

/** The request running for a loader, so it can be stopped. */
class PendingRequest {
    var job: Job? = null

    fun cancel() {
        job?.cancel()
        job = null
    }
}
