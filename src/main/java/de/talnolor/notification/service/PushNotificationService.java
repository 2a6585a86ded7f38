/*
 * Pauses a push subscription for today when a notification action intent arrives. The "sid" extra
 * is both the notification ID to cancel and the subscription ID sent on. The service then holds a
 * partial wake lock and runs a configured PushSubscriptionTask on a new thread. Exceptions, such
 * as those for an unknown action or a non-numeric ID, are caught in onHandleIntent and not
 * rethrown.
 */
package de.talnolor.notification.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import app.core.push.PushNotificationBuilder;
import app.core.subscription.callback.PushCallback;
import app.core.subscription.task.PushSubscriptionTask;

public class PushNotificationService extends IntentService {
    public PowerManager.WakeLock wakeLock;

    public PushNotificationService() {
        super("PushNotificationService");
    }

    /**
     * For a "sid" of "42", notification 42 is cancelled and "42" goes to the task; a null or
     * non-numeric extra throws before any wake lock is taken.
     */
    public final void pauseNotificationToday(Intent intent) throws Exception {
        switch (intent.getAction()) {
            case "de.talnolor.notification.NotificationAction.PAUSE_NOTIFICATION_TODAY":
                String stringExtra = intent.getStringExtra("sid");
                int subscriptionId;

                try {
                    subscriptionId = Integer.parseInt(stringExtra);
                    // cancel the notification
                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(subscriptionId);
                } catch (NumberFormatException e) {
                    throw new Exception("Invalid subscription ID: " + stringExtra);
                }

                // The wake lock is created once per service instance and reused by later intents.
                if (wakeLock == null) {
                    wakeLock = ((PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE))
                            .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, PushNotificationService.class.getName());
                }

                wakeLock.acquire();
                PushNotificationBuilder builder = new PushNotificationBuilder(this);
                PushSubscriptionTask task =
                        new PushSubscriptionTask(this, builder);
                PushCallback callback = new PushCallback(this);
                task.pauseSubscription = true;
                task.pauseToday = true;
                task.callback = callback;
                task.subscriptionId = stringExtra;
                // The task runs on its own thread, so the method returns without waiting for the
                // subscription request.
                new Thread(task).start();
                break;
            default:
                throw new Exception("Unknown intent action: " + intent.getAction());
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            pauseNotificationToday(intent);
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
