package app.core.subscription.callback;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.talnolor.notification.service.PushNotificationService;

/**
 * Hears the end of a push subscription task: tells the screens to update (local broadcast
 * UPDATE_UI) and, when started from PushNotificationService, releases the service's wake lock.
 */
public class PushCallback {
    private final Context context;

    public PushCallback(Context context) {
        this.context = context;
    }

    public void onFinished(boolean success) {
        if (success) {
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
        }
        if (context instanceof PushNotificationService) {
            PushNotificationService service = (PushNotificationService) context;
            if (service.wakeLock != null && service.wakeLock.isHeld()) {
                service.wakeLock.release();
            }
        }
    }
}
