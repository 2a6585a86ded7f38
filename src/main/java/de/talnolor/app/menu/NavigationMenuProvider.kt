package de.talnolor.app.menu

import android.app.Activity
import android.content.Context
import android.view.View

/** A navigation menu (a drawer's content): its view, its width, and the entry shown as selected. */
interface NavigationMenuProvider {
    fun getNavigationMenu(activity: Activity, delegate: MenuActionDelegate): View

    fun getDrawerWidth(context: Context): Int

    fun onItemSelected(activity: Activity, itemId: String)

    /** Shows the changes noted for the menu's entries; a menu that notes none has nothing to do. */
    fun applyPendingChanges() {}
}
