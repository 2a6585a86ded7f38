package de.talnolor.app.menu.adapter

import app.core.NavigationEntry
import androidx.lifecycle.LiveData
import java.lang.ref.WeakReference

/**
 * Holds the entries of the app's drawer, as [entryLiveData] gives them, for the drawer views that show them. The
 * views are held weakly: a view that is gone drops out when the entries next change.
 */
class DrawerEntryHolder(val entryLiveData: LiveData<List<NavigationEntry>>) {
    /** A view showing the drawer's entries. */
    interface Listener {
        fun onEntryListChanged(entries: List<NavigationEntry>)
    }

    val entryObservers = ArrayList<WeakReference<Listener>>()

    val entries: List<NavigationEntry> get() = entryLiveData.value.orEmpty()

    /** Adds the view, which gets the current entries at once. */
    fun addListener(listener: Listener) {
        entryObservers.add(WeakReference(listener))
        listener.onEntryListChanged(entries)
    }
}
