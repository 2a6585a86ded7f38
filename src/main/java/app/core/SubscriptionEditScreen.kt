package app.core

/** Edits one push subscription; [save] stores it in [aboManager] and shows the completed subscription. */
class SubscriptionEditScreen : ScopedFragment() {
    val aboManager: PushAboStore = PushAboStore.getInstance()

    var abo: IntentExtras? = null

    fun save(abo: SubscriptionAbo) = TaskRunner(15, this, abo).run()
}
