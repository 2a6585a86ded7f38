package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import app.core.NavigationAction
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/** The trip planner: the connection request screen, made with its arguments (a search on request, history tabs allowed). */
object ConnectionSearch : NavigationAction("planner", R.string.haf_nav_title_planner, 0, "de.talnolor.ui.planner.screen.ConnectionRequestScreen") {
    override fun createScreen(activity: FragmentActivity) =
        ConnectionRequestScreen.newInstance(MainConfig.SearchTrigger.MANUAL_ONLY, false, false)
}
