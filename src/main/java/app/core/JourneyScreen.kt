/*
 * Shows a journey's name as the title and its stop names, one per line, in a single TextView.
 * showJourney stores the journey and redraws. onCreateView also draws, so a journey set before the
 * view exists still appears.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.talnolor.data.Journey

/** A journey's screen: its name and its stops. */
class JourneyScreen : TalnolorDialogFragment() {
    var journey: Journey? = null
        private set
    private var textView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).also { textView = it; show() }

    private fun show() {
        val journey = journey ?: return
        setTitle(journey.name)
        // A stop without a name gives an empty line.
        textView?.text = journey.stops.joinToString("\n") { it.location.name ?: "" }
    }

    companion object {
        /** Shows [journey] on [screen]. */
        @JvmStatic
        fun showJourney(screen: JourneyScreen, journey: Journey) {
            screen.journey = journey
            screen.show()
        }
    }
}
