package app.core

/** An action a screen keeps until it can run it, e.g. once a permission was granted. */
fun interface PendingAction {
    fun run()
}
