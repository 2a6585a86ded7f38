package de.talnolor.data.history

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.ClockTime
import app.core.Connection
import app.core.JsonHelper
import app.core.LiveDataUtils
import app.core.StoredConnection
import de.talnolor.app.MainConfig
import de.talnolor.data.Location

/**
 * The user's histories: the saved connections ("my trips", kept by reconstruction key in the
 * app's preferences) and the recently used locations.
 */
object History {

    /** Items kept in order of last use, newest first, with their list as live data. */
    open class Repository<K, T>(private val keyOf: (T) -> K?) {
        private val items = LinkedHashMap<K, HistoryItem<T>>()
        val liveItems = MutableLiveData<List<HistoryItem<T>>>(emptyList())

        @Synchronized
        fun getItem(data: T?): HistoryItem<T>? = data?.let(keyOf)?.let { items[it] }

        @Synchronized
        open fun put(data: T, lastUsed: Long = System.currentTimeMillis()) {
            val key = keyOf(data) ?: return
            items.remove(key)
            items[key] = HistoryItem(data, lastUsed)
            publish()
        }

        @Synchronized
        open fun remove(data: T) {
            keyOf(data)?.let { items.remove(it) }
            publish()
        }

        @Synchronized
        fun all(): List<HistoryItem<T>> = items.values.reversed()

        private fun publish() = LiveDataUtils.setValue(liveItems, all())
    }

    /** The saved connections, restored from their stored form on first use. */
    class ConnectionRepository(private val context: Context) : Repository<String, Connection>({ it.reconstructionKey }) {
        private val prefs = context.getSharedPreferences("history_connections", Context.MODE_PRIVATE)

        init {
            prefs.all.values.mapNotNull { value ->
                runCatching { JsonHelper.fromJson(Entry::class.java, value as String) }.getOrNull()
            }.sortedBy { it.lastUsed }.forEach {
                super.put(StoredConnection(it.connection), it.lastUsed)
            }
        }

        override fun put(data: Connection, lastUsed: Long) {
            super.put(data, lastUsed)
            data.reconstructionKey?.let { prefs.edit().putString(it, JsonHelper.toJson(Entry(data, lastUsed))).apply() }
        }

        override fun remove(data: Connection) {
            super.remove(data)
            data.reconstructionKey?.let { prefs.edit().remove(it).apply() }
        }

        private class Entry(val connection: Connection, val lastUsed: Long)
    }

    private val connections by lazy { ConnectionRepository(MainConfig.instance.context) }
    private val locations by lazy { Repository<String, Location> { it.remoteId ?: it.name } }

    @JvmStatic
    fun getActiveConnectionRepository(): Repository<String, Connection> = connections

    @JvmStatic
    fun getLocationHistory(): Repository<String, Location> = locations

    @JvmStatic
    fun isStored(connection: Connection?): Boolean = connections.getItem(connection) != null

    /** Saves [connection]; [lastUsed] is when it was saved, now if null. */
    @JvmStatic
    fun add(connection: StoredConnection, lastUsed: ClockTime?) =
        connections.put(connection, lastUsed?.timeMillis ?: System.currentTimeMillis())

    /** Removes a saved connection; [byUser] tells a user's deletion from a clean-up (both remove it). */
    @JvmStatic
    fun delete(connection: Connection, byUser: Boolean) = connections.remove(connection)

    /** The user's quick-access places (home, work…), one per icon key. */
    class QuickAccessRepository : Repository<String, SmartLocation>({ it.iconKey }) {
        val items: List<HistoryItem<SmartLocation>> get() = all()
    }

    private val quickAccess by lazy { QuickAccessRepository() }

    @JvmStatic
    fun getQuickAccessLocationHistory(): QuickAccessRepository = quickAccess

    // Called by ObserverDispatch kind 15 (a reloaded connection stays in the history).
    @JvmStatic
    fun add(item: app.core.ConnectionHistoryItem, options: app.core.HistoryOptions) =
        add(StoredConnection(item.connection), options.lastUsed)
}
