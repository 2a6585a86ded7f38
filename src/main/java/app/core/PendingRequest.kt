package app.core

import de.talnolor.data.request.CancelableTask

/** A request still running, to be cancelled through its [task]. */
class PendingRequest(@JvmField val task: CancelableTask)
