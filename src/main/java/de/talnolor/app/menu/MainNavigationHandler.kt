package de.talnolor.app.menu

import android.app.Activity
import app.core.NavigationActivity

/** Opens the app's menu entries by their ids in [activity]'s navigation, as the drawer does. */
class MainNavigationHandler(private val activity: Activity) {

    /** Opens the entry [id]; false when the app has no such entry or the activity no navigation. */
    fun navigate(id: String): Boolean {
        val action = NavigationActionProvider.getAction(id) ?: return false
        val navigation = (activity as? NavigationActivity)?.navigation ?: return false
        navigation.navigateTo(action)
        return true
    }
}
