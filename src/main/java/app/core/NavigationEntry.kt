package app.core

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity

/**
 * An entry of the app's menu: its [id] names it in links and settings, [execute] does what choosing it does.
 * An entry of a trip's navigation is made with the second constructor: a [section] of the connection,
 * [active] while it is the one travelled now; entries of higher [getPriority] come first.
 */
abstract class NavigationEntry(val id: String, @StringRes val titleResId: Int, @DrawableRes val iconResId: Int) {
    var section: ConnectionSection? = null
        private set
    var navigable = false
        private set
    var active = false
        private set
    var navigationContext: NavigationContext? = null
        private set

    constructor(section: ConnectionSection, navigable: Boolean, active: Boolean, navigationContext: NavigationContext) :
        this("navigation_section", 0, 0) {
        this.section = section
        this.navigable = navigable
        this.active = active
        this.navigationContext = navigationContext
    }

    open fun getPriority(): Int = 0

    /** A menu entry does here what choosing it does; a navigation entry has nothing to do. */
    open fun execute(activity: FragmentActivity, navigation: TariffArgs) {}

    override fun toString() = id
}
