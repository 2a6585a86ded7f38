package de.talnolor.app.menu.navigationactions

import app.core.NavigationAction
import de.talnolor.android.R

/** The train search. */
object TrainSearch : NavigationAction("trainsearch", R.string.haf_nav_title_trainsearch, 0, "app.core.TrainSearchScreen")
