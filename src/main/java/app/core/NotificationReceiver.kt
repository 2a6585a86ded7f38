package app.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.app.Notification
import android.app.NotificationManager
import app.core.push.PushNotificationBuilder
import de.talnolor.android.R

/**
 * Shows the notification an alarm was set for (a check-out reminder, [CheckoutReminders]): the extras' TITLE and
 * TEXT (TEXT_LONG when expanded) under the extra ID.
 */
class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val text = intent.getStringExtra("$EXTRA.TEXT") ?: return
        val notification = Notification.Builder(context, PushNotificationBuilder.CHANNEL_ID)
            .setSmallIcon(R.drawable.haf_ic_edit_push)
            .setContentTitle(intent.getStringExtra("$EXTRA.TITLE"))
            .setContentText(text)
            .setStyle(Notification.BigTextStyle().bigText(intent.getStringExtra("$EXTRA.TEXT_LONG") ?: text))
            .setAutoCancel(true)
            .build()
        context.getSystemService(NotificationManager::class.java).notify(intent.getIntExtra("$EXTRA.ID", 0), notification)
    }

    companion object {
        private const val EXTRA = "de.talnolor.android.notification.extra"
    }
}
