/*
 * Builds and cancels the alarm broadcast that reminds the user to check out before a connection's
 * arrival. createReminderIntent packs the connection's key, its checksum and a notification text
 * into an Intent for NotificationReceiver. cancelReminder looks up the intent id stored under the
 * connection's checksum in the "mapCheckOutReminders" store, then rebuilds a matching intent and
 * cancels the alarm.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import java.util.Locale;

import de.talnolor.data.Stop;
import de.talnolor.spf.R;

public final class CheckoutReminders
{
    @NonNull
    public static Intent createReminderIntent(@NonNull Context c, Connection con, int intentId, int leadTime_min)
    {
        Resources res = c.getResources();

        String text = null;
        String reconstructionKey = null;
        String connectionFp = null;

        // With a null connection the text, key and checksum extras stay null. cancelReminder
        // builds such an intent only to match the scheduled alarm, and Android compares pending
        // intents without their extras.
        if (con != null)
        {
            reconstructionKey = con.getReconstructionKey();

            connectionFp = con.getChecksum();

            Stop arrivalStation = con.getArrival();
            // The arrival stop's time is set on the connection's date to get the clock time shown
            // in the text.
            ClockTime date = con.getDate().withTime(arrivalStation.getArrivalTime());

            String body = res.getString(
                    R.string.haf_checkout_reminder_notification,
                    StringHelper.append("", leadTime_min),
                    date.formatTime(),
                    arrivalStation.getLocation().getName()
            );

            Locale loc = res.getConfiguration().locale;
            // Upper-cases only the first character, using the device locale, so a body starting
            // with "in" becomes "In". An empty body would throw here.
            text = body.substring(0, 1).toUpperCase(loc) + body.substring(1);
        }

        return new Intent(c, NotificationReceiver.class)
                .putExtra("de.talnolor.android.notification.extra.ALERT_TYPE", "CONNECTION_REMINDER")
                .putExtra("de.talnolor.android.notification.extra.IS_FOR_STOP", false)
                .putExtra("de.talnolor.android.notification.extra.CONNECTION_CHECKSUM", connectionFp)
                .putExtra("de.talnolor.android.notification.extra.ID", intentId)
                .putExtra("de.talnolor.android.notification.extra.RECONSTRUCTION_KEY", reconstructionKey)
                .putExtra("de.talnolor.android.notification.extra.TITLE", res.getString(R.string.haf_app_name))
                .putExtra("de.talnolor.android.notification.extra.TEXT", text)
                .putExtra("de.talnolor.android.notification.extra.TEXT_LONG", text);
    }

    public static void cancelReminder(@NonNull Context c, @NonNull Connection con)
    {
        TrackingLogger store = StorageUtils.getStoragePrefs("mapCheckOutReminders");
        String intentId_str = store.get(con.getChecksum());
        if (intentId_str != null)
        {
            int intentId = Integer.parseInt(intentId_str);

            AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(PendingIntent.getBroadcast(
                    c, 0, createReminderIntent(c, null, intentId, 0),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        // The entry is removed even when no id was stored, so repeated calls end with no entry.
        store.remove(con.getChecksum());
    }
}
