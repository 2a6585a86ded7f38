package app.core

import android.view.View
import de.talnolor.reviews.view.SmartReviewView

/**
 * Reacts to the rating prompt's state, by kind. Kind 20: the prompt shown inline in a screen,
 * which is hidden once it is done.
 */
class SmartReviewStateAdapter(private val view: SmartReviewView, private val kind: Int) :
    SmartReviewView.StateChangedListener {

    init {
        require(kind == 20) { "Unknown smart review state kind $kind" }
    }

    override fun onStateChanged(view: SmartReviewView, state: Int) {
        if (kind == 20 && state == SmartReviewView.STATE_DONE) {
            this.view.visibility = View.GONE
        }
    }
}
