package de.talnolor.utils

import android.app.AlarmManager
import android.app.PendingIntent

object AndroidCompat {
    /** Sets an exact alarm where the app may; else an inexact one for the same time. */
    @JvmStatic
    fun trySetExactAndAllowWhileIdle(alarmManager: AlarmManager, type: Int, triggerAtMillis: Long, operation: PendingIntent?) {
        if (operation == null) return
        try {
            alarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis, operation)
        } catch (e: SecurityException) {
            alarmManager.setAndAllowWhileIdle(type, triggerAtMillis, operation)
        }
    }
}
