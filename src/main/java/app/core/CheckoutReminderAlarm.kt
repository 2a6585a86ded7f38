package app.core

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context

/**
 * Sets the check-out reminder of a trip (setting CHECKOUT_REMINDER): an alarm [leadMinutes] before its arrival
 * that shows [CheckoutReminders]' notification; the trip's checksum keeps the alarm's id ("mapCheckOutReminders"),
 * so [CheckoutReminders.cancelReminder] finds it. A trip's earlier reminder is replaced.
 */
object CheckoutReminderAlarm {
    @JvmStatic
    fun schedule(context: Context, connection: Connection, leadMinutes: Int) {
        if (!de.talnolor.app.MainConfig.instance.getBoolean("CHECKOUT_REMINDER", false)) return
        CheckoutReminders.cancelReminder(context, connection)
        val store = StorageUtils.getStoragePrefs("mapCheckOutReminders")
        val id = (connection.getChecksum().hashCode() and 0x7fffffff)
        store.log(connection.getChecksum(), id.toString())
        val arrival = connection.getDate().withTime(connection.getArrival().arrivalTime)
        val pending = PendingIntent.getBroadcast(context, 0, CheckoutReminders.createReminderIntent(context, connection, id, leadMinutes),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        context.getSystemService(AlarmManager::class.java).set(AlarmManager.RTC_WAKEUP, arrival.timeMillis - leadMinutes * 60_000L, pending)
    }
}
