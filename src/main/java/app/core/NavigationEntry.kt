package app.core

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity

/** An entry of the app's menu: its [id] names it in links and settings, [execute] does what choosing it does. */
abstract class NavigationEntry(val id: String, @StringRes val titleResId: Int, @DrawableRes val iconResId: Int) {
    abstract fun execute(activity: FragmentActivity, navigation: TariffArgs)

    override fun toString() = id
}
