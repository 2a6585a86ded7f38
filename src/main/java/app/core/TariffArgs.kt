package app.core

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** The app's screen navigation: the root screen fills the activity's content frame. */
class TariffArgs(private val activity: FragmentActivity, @IdRes private val containerId: Int) {
    var rootScreen: Fragment? = null
        set(screen) {
            field = screen
            if (screen != null) {
                activity.supportFragmentManager.beginTransaction().replace(containerId, screen).commit()
            }
        }

    private var home: Fragment? = null
    val homeScreen: Fragment? get() = home

    fun setHomeScreen(screen: Fragment?) {
        home = screen
    }
}
