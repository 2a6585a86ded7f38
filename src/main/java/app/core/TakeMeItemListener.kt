package app.core

import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.home.view.HomeModuleTakeMeView
import de.talnolor.ui.takemethere.view.TakeMeThereView

/** A tapped "take me there" destination of the home module: counted under the module's name, then searched by [listener]. */
class TakeMeItemListener(private val view: HomeModuleTakeMeView, private val listener: TakeMeThereView.TakeMeThereListener) :
    TakeMeThereView.TakeMeThereListener {
    override fun onItemSelected(item: SmartLocationCandidate?) {
        view.trackClick("takemethere")
        listener.onItemSelected(item)
    }
}
