package de.talnolor.app.menu.navigationactions

import app.core.NavigationAction
import de.talnolor.android.R

/** The events: their list, narrowed by category, and their places on the map. */
object Events : NavigationAction("events", R.string.haf_nav_title_events, 0, "app.core.ui.events.EventsFragment")
