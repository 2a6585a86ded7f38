package app.core

/** A screen that asks for a connection request of type [T], with the actions that send or change it. */
abstract class ConnectionRequestFragment<T> : TalnolorDialogFragment() {
    val requestActions = RequestActions()

    /** The request actions' state: each may be enabled or not; [reset] enables them all again. */
    class RequestActions {
        var enabled = true
            private set

        fun reset() {
            enabled = true
        }

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }
    }
}
