package app.core

import android.os.Handler

/** Has tasks that run one after another on [taskQueue]; [runQueuedTasks] runs the ones waiting. */
interface TaskQueueOwner {
    val taskQueue: Handler

    fun runQueuedTasks()
}
