package app.core

import android.view.View

/** Posted by the push message list for a connection or journey subscription: both its buttons are offered. [type] names the poster. */
class ScheduledTask(private val fragment: PushMessageListFragment, private val type: Int) : Runnable {
    override fun run() {
        fragment.detailsButton.visibility = View.VISIBLE
        fragment.alternativesButton.visibility = View.VISIBLE
    }
}
