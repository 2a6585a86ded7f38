package app.core

/** A screen that closes itself: the closing flag is set before the navigation goes back, so it is closed once. */
open class ClosingScreen : TalnolorDialogFragment() {
    var isClosingScreen = false
        private set

    fun setClosing(closing: Boolean) {
        isClosingScreen = closing
    }

    /** Closes the screen on the UI thread (DeferredActionRunner kind 8). */
    fun closeScreen() {
        if (!isClosingScreen) de.talnolor.utils.AppUtils.runOnUiThread(DeferredActionRunner(this, 8))
    }
}
