package app.core

import android.view.View
import de.talnolor.reviews.view.SmartReviewView

/**
 * Reacts to the rating prompt's state, by kind. Kind 20: the prompt shown inline in a screen,
 * which is hidden once it is done.
 */
class SmartReviewStateAdapter(private val target: Any, private val kind: Int) :
    SmartReviewView.StateChangedListener, android.view.MenuItem.OnMenuItemClickListener {
    // WalkClickListener: kind 6 takes the contact picture menu's choice for a ContactImageController;
    // kind 20's target is the rating prompt.
    private val view: SmartReviewView get() = target as SmartReviewView

    override fun onMenuItemClick(item: android.view.MenuItem): Boolean = (target as ContactImageController).onImageMenuItem(item.itemId)


    init {
        require(kind == 20 || kind == 6) { "Unknown smart review state kind $kind" }
    }

    override fun onStateChanged(view: SmartReviewView, state: Int) {
        if (kind == 20 && state == SmartReviewView.STATE_DONE) {
            this.view.visibility = View.GONE
        }
    }
}
