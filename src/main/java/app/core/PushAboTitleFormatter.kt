package app.core

/** The line of a push subscription in the choice dialog: its title. */
class PushAboTitleFormatter : (PushAboNotification) -> CharSequence {
    override fun invoke(notification: PushAboNotification): CharSequence = notification.title
}
