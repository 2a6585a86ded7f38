package app.core

import android.view.View

/** Shows or hides the progress indicator of the push overview. */
class ProgressVisibilityTask(private val screen: PushOverviewScreen, private val visible: Boolean) : Runnable {
    override fun run() {
        screen.contentView.findViewById<View>(de.talnolor.android.R.id.push_overview_progress)?.visibility =
            if (visible) View.VISIBLE else View.GONE
    }
}
