package de.talnolor.app.menu.navigationactions

import app.core.NavigationAction
import de.talnolor.android.R

/** The on-time map: the live map of the trains and their delays. */
object OnTime : NavigationAction("livemap", R.string.haf_nav_title_ontime, 0, "app.core.LiveMapScreen")
