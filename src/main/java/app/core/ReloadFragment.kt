package app.core

/** A screen whose content is reloaded each time it comes back to the front. */
abstract class ReloadFragment : TalnolorDialogFragment() {

    /** Loads the content again. */
    abstract fun reload()

    override fun onResume() {
        super.onResume()
        view?.post(DispatchRunnable3(this, 21))
    }
}
