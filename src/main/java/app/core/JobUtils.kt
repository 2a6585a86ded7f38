package app.core

import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

object JobUtils {
    /** Cancels [job], with [cause] when given. */
    @JvmStatic
    fun cancel(job: Job, cause: CancellationException?) = job.cancel(cause)
}
