package app.core

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.push.PushNotificationBuilder
import de.talnolor.data.push.PushDatabase

/**
 * The app's own push messages (data "sid": the subscription's id, "text"): kept in the push database for the
 * notification history, shown as the subscription's notification, and the history told to update. Gives whether
 * the message was one of the app's.
 */
object PushMessageReceiver {
    @JvmStatic
    fun receive(context: Context, data: Map<String, String>): Boolean {
        val sid = data["sid"] ?: return false
        val text = data["text"] ?: return false
        if (PushAboRepository.getInstance().getById(sid) == null) return false
        PushDatabase.getInstance(context).addEvent(sid, text, System.currentTimeMillis())
        PushNotificationBuilder(context).show(sid.toIntOrNull() ?: sid.hashCode(), text, sid)
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"))
        return true
    }
}
