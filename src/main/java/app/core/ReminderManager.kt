package app.core

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The reminders set in the app, soonest first. A user known to the push server ([registeredUser])
 * has the reminder kept there too, which [syncedWithServer] records.
 */
class ReminderManager private constructor() {
    private val reminders = CopyOnWriteArrayList<ConnectionReminder>()
    private val synced = HashSet<ConnectionReminder>()

    val scheduled: List<ConnectionReminder> get() = reminders

    /** Adds [reminder]; one already set for the same connection and type is kept unless [replace]. */
    @Synchronized
    fun schedule(reminder: ConnectionReminder, replace: Boolean, registeredUser: Boolean) {
        val existing = reminders.firstOrNull { it.type == reminder.type && it.connection.reconstructionKey == reminder.connection.reconstructionKey }
        if (existing != null) {
            if (!replace) return
            reminders.remove(existing)
            synced.remove(existing)
        }
        reminders.add(reminder)
        reminders.sortWith(compareBy { it.getDueTime().toMillis() })
        if (registeredUser) synced.add(reminder)
    }

    @Synchronized
    fun syncedWithServer(reminder: ConnectionReminder) = reminder in synced

    companion object {
        private val instance = ReminderManager()

        @JvmStatic
        fun getInstance(context: Context?): ReminderManager = instance
    }
}
