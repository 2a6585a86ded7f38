package de.talnolor.app.menu

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.MainNavigationScreen
import app.core.NavigationEntry
import de.talnolor.app.menu.entries.ActionMenuEntry
import de.talnolor.app.menu.entries.NavigationMenuEntry
import de.talnolor.ui.bottomnavigation.BottomNavigationBar
import java.lang.ref.WeakReference

/**
 * The app's menu entries ([source], which the drawer lists too) as a bottom navigation. Entries may be retitled:
 * [modifyEntry] notes a new title, [applyPendingChanges] shows the noted titles in the bar and in [source]'s views.
 */
class TalnolorBottomNavigationProvider(private val source: MutableLiveData<List<NavigationEntry>>) : NavigationMenuProvider {
    private val pendingTitles = LinkedHashMap<String, CharSequence>()
    private val titles = HashMap<String, CharSequence>()
    private val menuEntries = MutableLiveData(build())
    private var bar: WeakReference<BottomNavigationBar>? = null

    /** The entries as the bar shows them. */
    val entries: LiveData<List<NavigationMenuEntry>> get() = menuEntries

    /** The title the entry was given, or null while it has its own. */
    fun titleOf(entry: NavigationEntry): CharSequence? = titles[entry.id]

    /** Notes [title] for the entry [id] of [screen]'s menu; it shows once the changes are applied. */
    fun modifyEntry(screen: MainNavigationScreen, id: String, title: String) {
        pendingTitles[id] = title
    }

    override fun applyPendingChanges() {
        var changed = false
        for ((id, title) in pendingTitles) {
            if (titles.put(id, title)?.toString() != title.toString()) changed = true
        }
        pendingTitles.clear()
        if (changed) {
            menuEntries.value = build()
            source.value = source.value
        }
    }

    private fun build(): List<NavigationMenuEntry> = source.value.orEmpty().map { ActionMenuEntry(it, titles[it.id]) }

    override fun getNavigationMenu(activity: Activity, delegate: MenuActionDelegate): View =
        BottomNavigationBar(activity).also { navigationBar ->
            navigationBar.liveData = entries
            navigationBar.onItemSelected = { tag ->
                delegate.hideMenu()
                MainNavigationHandler(activity).navigate(tag)
            }
            bar = WeakReference(navigationBar)
        }

    override fun getDrawerWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    override fun onItemSelected(activity: Activity, itemId: String) {
        bar?.get()?.selectItem(itemId, false, false)
    }
}
