package de.talnolor.app.menu.navigationactions

import app.core.NavigationAction
import de.talnolor.android.R

/** News: the RSS channels and their items. */
object News : NavigationAction("news", R.string.haf_nav_title_news, 0, "app.core.RssFragment")
