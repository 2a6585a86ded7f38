package app.core

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * One of the push subscriptions of the connection shown on [screen], offered in a choice dialog
 * (DeferredAction2 kind 19) under [title]; [select] opens its messages (kind 20).
 */
class PushAboNotification(val screen: ConnectionDetailsScreen, val abo: IntentExtras, val title: CharSequence) {
    fun select() = DeferredAction2(20, screen, abo).run()
}
