package app.core

import androidx.lifecycle.Observer
import de.talnolor.app.menu.adapter.DrawerEntryHolder

/** Hands the drawer's new entries to the holder's views that are still there, and drops the ones gone. */
class DrawerEntryObserver(private val holder: DrawerEntryHolder, private val kind: Int) : Observer<List<NavigationEntry>> {
    override fun onChanged(value: List<NavigationEntry>) {
        val iterator = holder.entryObservers.iterator()
        while (iterator.hasNext()) {
            val listener = iterator.next().get()
            if (listener == null) iterator.remove() else listener.onEntryListChanged(value)
        }
    }
}
