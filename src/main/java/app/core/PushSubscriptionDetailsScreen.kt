package app.core

/** The details of one push subscription; [edit] opens it for editing. */
class PushSubscriptionDetailsScreen : ScopedFragment() {
    fun edit(abo: IntentExtras) = TaskRunnable(11, this, abo).run()
}
