package de.talnolor.app.menu.navigationactions

import app.core.NavigationAction
import de.talnolor.android.R

/** The notification history: the messages of the push subscriptions. */
object PushHistory : NavigationAction("pushhistory", R.string.haf_nav_title_push_history, 0, "app.core.GlobalMessagesScreen")
