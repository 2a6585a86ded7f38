/*
 * Keeps one visit count per screen number in private shared preferences, so counts survive app
 * restarts; every caller shares the single instance from getInstance.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences

/** Counts, across starts of the app, how often each screen (by its number) was visited. */
class ScreenVisitCounter private constructor(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("haf_screen_visits", Context.MODE_PRIVATE)

    @Synchronized
    fun onScreenVisited(screen: Int) {
        // The read and the write both run under the instance lock, so two visits at once can't
        // write the same count; a screen never visited reads 0 and is stored as 1.
        prefs.edit().putInt(key(screen), getVisitCount(screen) + 1).apply()
    }

    fun getVisitCount(screen: Int): Int = prefs.getInt(key(screen), 0)

    private fun key(screen: Int) = "screen_$screen"

    companion object {
        @Volatile
        private var instance: ScreenVisitCounter? = null

        @JvmStatic
        fun getInstance(context: Context): ScreenVisitCounter =
            instance ?: synchronized(this) {
                // The second check inside the lock makes sure only one instance is ever built; the
                // application context is kept, or the given one if that is null.
                instance ?: ScreenVisitCounter(context.applicationContext ?: context).also { instance = it }
            }
    }
}
