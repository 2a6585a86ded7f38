package app.core

import androidx.appcompat.app.AlertDialog
import de.talnolor.reviews.view.SmartReviewView

/** Closes the rating dialog once its prompt is done. */
class ReviewStateListener(private val dialog: AlertDialog) : SmartReviewView.StateChangedListener {
    override fun onStateChanged(view: SmartReviewView, state: Int) {
        if (state == SmartReviewView.STATE_DONE) {
            dialog.dismiss()
        }
    }
}
