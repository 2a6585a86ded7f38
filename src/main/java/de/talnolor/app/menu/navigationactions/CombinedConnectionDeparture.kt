package de.talnolor.app.menu.navigationactions

import app.core.NavigationAction
import de.talnolor.android.R

/** The departures entry: a station board, optionally only towards a direction. */
object CombinedConnectionDeparture : NavigationAction("departures", R.string.haf_nav_title_departures, 0, "app.core.StationTableFragment")
