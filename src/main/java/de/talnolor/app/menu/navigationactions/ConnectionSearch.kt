package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.core.NavigationAction
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/** The trip planner: the connection request screen. */
object ConnectionSearch : NavigationAction("planner", R.string.haf_nav_title_planner, 0, "de.talnolor.ui.planner.screen.ConnectionRequestScreen") {
    /** The screen reads its arguments when it is made, so it is made through its own factory. */
    override fun createScreen(activity: FragmentActivity): Fragment =
        ConnectionRequestScreen.newInstance(MainConfig.SearchTrigger.MANUAL_ONLY, false, false)
}
