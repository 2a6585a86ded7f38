package app.core

/**
 * A screen that waits for something and then completes: [complete] marks it [isDone] and runs
 * [onComplete]; RunnableTask type 14 completes it only while it is not done yet.
 */
abstract class PendingFragment : TalnolorDialogFragment() {
    var isDone = false
        private set

    fun complete() {
        isDone = true
        onComplete()
    }

    /** What the screen does once the awaited thing is there. */
    protected abstract fun onComplete()
}
