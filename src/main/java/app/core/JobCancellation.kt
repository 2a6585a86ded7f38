/*
 * Cancellation exception tied to a Job, with an optional cause and an empty stack trace. Equality
 * and hashing use message, job and cause together.
 */
package app.core

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CopyableThrowable
import kotlinx.coroutines.Job

class JobCancellation(
    message: String?,
    cause: Throwable?,
    @JvmField @Transient val job: Job,
) : CancellationException(message), CopyableThrowable<JobCancellation> {
    init {
        if (cause != null) {
            initCause(cause)
        }
    }

    /**
     * Returning null tells kotlinx.coroutines not to make a copy of this exception when it
     * recovers stack traces.
     */
    override fun createCopy(): JobCancellation? {
        return null
    }

    /**
     * The stack trace is left empty, so no frames are captured each time one is created.
     */
    override fun fillInStackTrace(): Throwable {
        setStackTrace(arrayOf<StackTraceElement>())
        return this
    }

    override fun equals(other: Any?): Boolean {
        return other === this || other is JobCancellation && other.message == message && other.job == job && other.cause == cause
    }

    override fun hashCode(): Int {
        var result = message?.hashCode() ?: 0
        result = 31 * result + job.hashCode()
        result = 31 * result + (cause?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return super.toString() + "; job=" + job
    }
}
