package app.core

/** Shows the owner's loading dialog with the loading view (DeferredActionRunner kind 19). */
class LoadingAction(val owner: BasePushFragment) {
    fun post() = de.talnolor.utils.AppUtils.runOnUiThread(DeferredActionRunner(this, 19))
}
