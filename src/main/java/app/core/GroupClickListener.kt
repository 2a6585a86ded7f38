package app.core

import android.view.View
import de.talnolor.ui.view.LocationView

/** Expands or collapses a group of a location view: group 0 is the details area. */
class GroupClickListener(private val group: Int, private val view: LocationView) : View.OnClickListener {
    override fun onClick(v: View) {
        if (group == 0) {
            view.toggleDetails()
        }
    }
}
