package app.core

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.ui.view.ConnectionView
import de.talnolor.utils.AppUtils

/** The home screen's favourite trip: its next connection, or a message while none is shown. */
class FavoriteJourneysView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val connectionView = ConnectionView(context)
    val messageView = TextView(context)

    init {
        orientation = VERTICAL
        addView(connectionView)
        addView(messageView)
    }

    /** Takes the favourite once loaded (any thread) and shows it on the UI thread. */
    inner class ConnectionLoadedCallback {
        val owner: FavoriteJourneysView get() = this@FavoriteJourneysView

        fun onLoaded(journey: FavoriteJourney) = AppUtils.runOnUiThread(TaskRunner(7, this, journey))
    }
}
