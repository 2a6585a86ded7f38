package app.core

/** A screen that searches for something and shows the results; [reload] searches again. */
abstract class SearchFragment : TalnolorDialogFragment() {

    /** Runs the search again with the same input. */
    abstract fun reload()

    /** Searches again after the present frame, so that pending input is taken. */
    fun postReload() {
        view?.post(DispatchRunnable3(this, 9))
    }
}
