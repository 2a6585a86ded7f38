package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import app.core.NavigationAction
import app.core.TaxiBookingFragment
import de.talnolor.android.R

/** The taxi booking: the screen shows the entry's title, having none of its own. */
object Taxi : NavigationAction("taxi", R.string.haf_nav_title_taxi, 0, "app.core.TaxiBookingFragment") {
    override fun createScreen(activity: FragmentActivity) =
        (super.createScreen(activity) as TaxiBookingFragment).apply { setTitle(titleResId) }
}
