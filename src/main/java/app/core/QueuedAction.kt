package app.core

/** Posted to the owner's task queue: runs the owner's waiting tasks there. [kind] names the poster. */
class QueuedAction(private val owner: TaskQueueOwner, private val kind: Int) : Runnable {
    override fun run() = owner.runQueuedTasks()
}
