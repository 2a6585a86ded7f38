package app.core

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * The app's Firebase messaging service: hands each push message and each new token to the TRM service,
 * whose campaigns SDK takes the messages meant for it (TrmFirebaseHandler) and leaves the others.
 */
class AppMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        // A message of one of the app's push subscriptions goes to the notification history.
        if (PushMessageReceiver.receive(this, message.data)) return
        TrmManager.service.onFirebaseMessageReceived(this, message.data)
    }

    override fun onNewToken(token: String) {
        TrmManager.service.onNewFirebaseToken(this, token)
    }
}
