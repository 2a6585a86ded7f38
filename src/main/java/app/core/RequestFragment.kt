package app.core

/** A screen that runs a request behind a progress dialog; cancelling the dialog cancels [pendingRequest]. */
open class RequestFragment : ScopedFragment() {
    @JvmField
    var pendingRequest: PendingRequest? = null
}
