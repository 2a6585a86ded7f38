package de.talnolor.app.menu.navigationactions

import app.core.NavigationAction
import de.talnolor.android.R

/** Push alerts: the overview of the subscribed trips. */
object Push : NavigationAction("push", R.string.haf_nav_title_push, 0, "app.core.PushOverviewScreen")
