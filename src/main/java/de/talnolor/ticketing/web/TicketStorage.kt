package de.talnolor.ticketing.web

import android.content.Context
import app.core.DispatchRunnable3
import de.talnolor.utils.AppUtils
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The tickets a ticket web page stored on the device, by id. Listeners hold resources for the
 * page and release them when the storage is closed.
 */
class TicketStorage(context: Context) {

    fun interface Listener {
        fun release()
    }

    @JvmField
    val listeners: MutableList<Listener> = CopyOnWriteArrayList()

    private val preferences = context.getSharedPreferences("tickets", Context.MODE_PRIVATE)

    fun put(id: String, ticket: String) = preferences.edit().putString(id, ticket).apply()

    fun get(id: String): String? = preferences.getString(id, null)

    fun remove(id: String) = preferences.edit().remove(id).apply()

    fun ids(): Set<String> = preferences.all.keys

    /** Tells the listeners on the main thread to release what they hold. */
    fun close() = AppUtils.runOnUiThread(DispatchRunnable3(this, 15))
}
