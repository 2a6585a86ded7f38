package app.core

import androidx.lifecycle.ViewModel

/** Sets up a push subscription; [subscribe] stores it and shows the completed subscription. */
class PushSubscriptionScreen : ScopedFragment() {
    class SubscriptionViewModel : ViewModel() {
        fun storeSubscription(abo: IntentExtras, replaceOnly: Boolean) = PushAboStore.getInstance().saveAbo(abo, replaceOnly)
    }

    val viewModel = SubscriptionViewModel()

    fun subscribe(abo: IntentExtras) = TaskRunnable(12, this, abo).run()
}
