package app.core

/** A screen of a sequence of screens that ends once the request they build up is sent. */
open class ScreenSequence : TalnolorDialogFragment() {
    /** The request being built; null once none is pending. */
    var pendingRequest: ConnectionRequestParams? = null

    private val controller = Controller()

    fun screenController(): Controller = controller

    /** Finishes the sequence on the UI thread while a request is pending (DeferredActionRunner kind 15). */
    fun finishWhenPending() = de.talnolor.utils.AppUtils.runOnUiThread(DeferredActionRunner(this, 15))

    inner class Controller {
        /** Drops the pending request and leaves the sequence. */
        fun finishSequence() {
            pendingRequest = null
            AppHelpers.getNavigator(this@ScreenSequence).goBack()
        }
    }
}
