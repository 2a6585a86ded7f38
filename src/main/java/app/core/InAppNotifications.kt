package app.core

import android.content.Context
import android.content.SharedPreferences

/**
 * Counts the notifications of each kind the user has not looked at yet (for example 3 for
 * connection alerts). A screen showing that kind resets its count.
 */
class InAppNotifications private constructor(private val prefs: SharedPreferences) {

    @Synchronized
    fun add(kind: Int) {
        prefs.edit().putInt(key(kind), getCount(kind) + 1).apply()
    }

    fun getCount(kind: Int): Int = prefs.getInt(key(kind), 0)

    @Synchronized
    fun reset(kind: Int) {
        prefs.edit().remove(key(kind)).apply()
    }

    private fun key(kind: Int) = "unseen_$kind"

    companion object {
        @Volatile
        private var instance: InAppNotifications? = null

        @JvmStatic
        fun getInstance(context: Context): InAppNotifications =
            instance ?: synchronized(this) {
                instance ?: InAppNotifications(
                    context.applicationContext.getSharedPreferences("in_app_notifications", Context.MODE_PRIVATE)
                ).also { instance = it }
            }
    }
}
