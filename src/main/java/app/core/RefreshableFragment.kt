package app.core

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * A screen whose content is loaded again on request: RunnableTask type 6 shows the spinner of
 * [swipeRefreshLayout] and runs [refresh] in a [RefreshCoroutine] on the screen's lifecycle scope.
 */
abstract class RefreshableFragment : TalnolorDialogFragment() {
    /** The pull-to-refresh layout of the screen's view, or null while there is none. */
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    /** Loads the screen's content again. */
    abstract suspend fun refresh()
}
