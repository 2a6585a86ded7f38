package app.core

import android.view.View

/** Shows [view]'s connection when [showConnection] is set, else [message] in its place. */
class FavoriteJourneysRefresh(val view: FavoriteJourneysView, val showConnection: Boolean, val message: String) : Runnable {
    override fun run() {
        view.connectionView.visibility = if (showConnection) View.VISIBLE else View.GONE
        view.messageView.text = message
        view.messageView.visibility = if (message.isEmpty()) View.GONE else View.VISIBLE
    }
}
