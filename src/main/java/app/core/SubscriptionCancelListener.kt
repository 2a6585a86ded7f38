package app.core

import android.content.DialogInterface

/** Cancelling the progress dialog of a push subscription cancels the subscription request. */
class SubscriptionCancelListener(private val subscriber: PushSubscriber, @JvmField val kind: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        subscriber.cancel()
    }
}
