package app.core

/** Runs [action] once a fragment transaction has been applied (FragmentTransaction.runOnCommit). */
class CommitAction(private val action: Runnable, private val kind: Int) : Runnable {
    override fun run() = action.run()
}
