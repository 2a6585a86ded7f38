package app.core.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.core.IntentExtras;
import app.core.MainActivity;
import de.talnolor.android.R;
import de.talnolor.notification.service.PushNotificationService;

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
        return builder(text).build();
    }

    private Notification.Builder builder(CharSequence text) {
        return new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.haf_ic_edit_push)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true);
    }

    /** Shows the text as the notification with the given id, replacing one shown under it. */
    public void show(int notificationId, CharSequence text) {
        notify(notificationId, build(text));
    }

    /**
     * Shows a message of the subscription sid under the given id: a tap opens the subscription's messages
     * (MainActivity with the extra sid), its action "Pause today" pauses it through PushNotificationService.
     */
    public void show(int notificationId, CharSequence text, String sid) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        Intent open = new Intent(context, MainActivity.class).putExtra(IntentExtras.INTENT_EXTRA_SID, sid);
        Intent pause = new Intent("de.talnolor.notification.NotificationAction.PAUSE_NOTIFICATION_TODAY")
                .setClass(context, PushNotificationService.class).putExtra(IntentExtras.INTENT_EXTRA_SID, sid);
        notify(notificationId, builder(text)
                .setContentIntent(PendingIntent.getActivity(context, notificationId, open, flags))
                .addAction(new Notification.Action.Builder(null, context.getString(R.string.haf_push_pause_today),
                        PendingIntent.getService(context, notificationId, pause, flags)).build())
                .build());
    }

    private void notify(int notificationId, Notification notification) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
    }
}
