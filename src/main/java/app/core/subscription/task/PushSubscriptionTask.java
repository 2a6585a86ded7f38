package app.core.subscription.task;

import android.content.Context;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.PushServerClient;
import app.core.push.PushNotificationBuilder;
import app.core.subscription.callback.PushCallback;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.utils.ErrorMessageFormatter;

/**
 * A request about one push subscription to the push server, run on its own thread. With
 * pauseSubscription it pauses the subscription subscriptionId: until the end of today with
 * pauseToday, else until it is resumed. A failure is shown as a notification under the
 * subscription's id; the callback hears the end either way.
 */
public class PushSubscriptionTask implements Runnable {
    public boolean pauseSubscription;
    public boolean pauseToday;
    public PushCallback callback;
    public String subscriptionId;

    private final Context context;
    private final PushNotificationBuilder builder;

    public PushSubscriptionTask(Context context, PushNotificationBuilder builder) {
        this.context = context;
        this.builder = builder;
    }

    @Override
    public void run() {
        boolean success = true;
        if (pauseSubscription) {
            String userId = PushRegistrationHandler.getInstance().getUserId(context);
            String until = pauseToday ? new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()) : null;
            try {
                PushServerClient.INSTANCE.pause(userId, subscriptionId, until);
            } catch (IOException e) {
                success = false;
                builder.show(Integer.parseInt(subscriptionId), ErrorMessageFormatter.formatErrorForOutput(context, e));
            }
        }
        if (callback != null) {
            callback.onFinished(success);
        }
    }
}
