package app.core

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * A menu entry whose screen is a fragment class, named by its class name as in a navigation graph: the activity's
 * fragment factory makes the screen each time the entry is chosen.
 */
open class NavigationAction(id: String, @StringRes titleResId: Int, @DrawableRes iconResId: Int, val screenClassName: String) :
    ScreenNavigationAction(id, titleResId, iconResId) {

    constructor(screenClass: Class<out Fragment>) : this(screenClass.name, 0, 0, screenClass.name)

    override fun createScreen(activity: FragmentActivity): Fragment =
        activity.supportFragmentManager.fragmentFactory.instantiate(activity.classLoader, screenClassName)
}
