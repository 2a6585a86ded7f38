package app.core

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** A menu entry that opens a screen: choosing it selects it and shows its screen as the base of its section. */
abstract class ScreenNavigationAction(id: String, @StringRes titleResId: Int, @DrawableRes iconResId: Int) :
    NavigationEntry(id, titleResId, iconResId) {

    abstract fun createScreen(activity: FragmentActivity): Fragment

    override fun execute(activity: FragmentActivity, navigation: TariffArgs) {
        navigation.selectAction(this)
        navigation.showScreen(createScreen(activity), this, TariffArgs.FLAGS_ACTION)
    }
}
