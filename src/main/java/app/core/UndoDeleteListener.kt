package app.core

import android.view.View
import de.talnolor.data.history.History
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * The undo action of the "trip deleted" snackbar: the save quick action runs again, which stores
 * the shown connection and marks the button saved.
 */
class UndoDeleteListener(
    @JvmField val kind: Int,
    private val listener: ConnectionDetailsScreen.SaveClickListener?,
    private val connection: Connection?,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // CallbackAdapter: kind 0 puts a swiped-away favourite location back.
        val favorites = favorites
        if (favorites != null) return favorites.store.restore(removedEntry)
        if (!History.isStored(connection)) listener?.onClick(v)
    }

    // CallbackAdapter: the undo of a favourite location swiped away (kind 0).
    private var favorites: FavoriteLocationsScreen? = null
    private var removedEntry: LocationHistoryEntry? = null
    constructor(kind: Int, screen: FavoriteLocationsScreen, removed: LocationHistoryEntry) : this(kind, null, null) {
        favorites = screen
        removedEntry = removed
    }
}
