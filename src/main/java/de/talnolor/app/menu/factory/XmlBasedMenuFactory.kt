/*
 * Builds a navigation menu from a menu resource found by name at run time. The items' titles
 * become rows of a single-choice list, and each item's resource entry name is kept at the same
 * position. onItemSelected uses those names to find the row to check.
 */
package de.talnolor.app.menu.factory

import android.app.Activity
import android.content.Context
import android.view.MenuInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupMenu
import de.talnolor.app.menu.MenuActionDelegate
import de.talnolor.app.menu.NavigationMenuProvider

/**
 * Navigation menus from a menu resource named [menuName] (res/menu): a list of its entries; choosing one
 * hides the menu, and the entry named as selected is checked.
 */
class XmlBasedMenuFactory(private val context: Context, private val menuName: String) {
    fun createNavigationMenuProvider(): NavigationMenuProvider = object : NavigationMenuProvider {
        private var list: ListView? = null
        private val ids = ArrayList<String>()

        override fun getNavigationMenu(activity: Activity, delegate: MenuActionDelegate): View {
            val menu = PopupMenu(activity, View(activity)).menu
            // getIdentifier gives 0 when no menu of that name exists; the menu then stays empty
            // and the list has no rows.
            val res = context.resources.getIdentifier(menuName, "menu", context.packageName)
            if (res != 0) MenuInflater(activity).inflate(res, menu)
            val titles = ArrayList<CharSequence>()
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                titles.add(item.title ?: "")
                // An item without an id still takes a slot, which keeps names and rows at matching
                // positions.
                ids.add(if (item.itemId != 0) context.resources.getResourceEntryName(item.itemId) else "")
            }
            return ListView(activity).also {
                list = it
                it.choiceMode = ListView.CHOICE_MODE_SINGLE
                it.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_activated_1, titles)
                it.setOnItemClickListener { _, _, _, _ -> delegate.hideMenu() }
            }
        }

        // 280 dp in pixels; at density 2.0 that is 560.
        override fun getDrawerWidth(context: Context): Int = (280 * context.resources.displayMetrics.density).toInt()

        override fun onItemSelected(activity: Activity, itemId: String) {
            val index = ids.indexOf(itemId)
            // An unknown name gives -1 and leaves the checked row as it was; before the menu view
            // exists, list is null and nothing happens.
            if (index >= 0) list?.setItemChecked(index, true)
        }
    }
}
