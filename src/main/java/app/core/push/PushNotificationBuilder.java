package app.core.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import de.talnolor.android.R;

/**
 * Builds the app's push notifications on the standard channel (created at the start, StartupTask
 * kind 0) and shows them under the subscription's notification id.
 */
public class PushNotificationBuilder {
    public static final String CHANNEL_ID = "de.talnolor.android.basis.notification.standardchannel";

    private final Context context;

    public PushNotificationBuilder(Context context) {
        this.context = context;
    }

    /** A notification with the app's name as title and the given text. */
    public Notification build(CharSequence text) {
        return new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.haf_ic_edit_push)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .build();
    }

    /** Shows the text as the notification with the given id, replacing one shown under it. */
    public void show(int notificationId, CharSequence text) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, build(text));
    }
}
