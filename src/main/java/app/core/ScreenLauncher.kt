package app.core

/** A screen that only hands its arguments on: once shown it opens a [TargetScreen] with them. */
class ScreenLauncher : TalnolorDialogFragment() {
    override fun onResume() {
        super.onResume()
        view?.post(DeferredActionRunner(this, 18)) ?: DeferredActionRunner(this, 18).run()
    }
}
