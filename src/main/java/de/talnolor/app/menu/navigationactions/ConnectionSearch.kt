package de.talnolor.app.menu.navigationactions

import app.core.NavigationAction
import de.talnolor.android.R

/** The trip planner: the connection request screen. */
object ConnectionSearch : NavigationAction("planner", R.string.haf_nav_title_planner, 0, "de.talnolor.ui.planner.screen.ConnectionRequestScreen")
