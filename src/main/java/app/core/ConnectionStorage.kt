package app.core

import android.content.Context

/**
 * The connections kept for offline use while the app runs. Callers lock the instance while they
 * read [savedConnections].
 */
class ConnectionStorage private constructor(val context: Context) {
    @JvmField val savedConnections: MutableList<Connection> = ArrayList()

    @Synchronized
    fun save(connection: Connection) {
        if (!savedConnections.contains(connection)) savedConnections.add(connection)
    }

    @Synchronized
    fun remove(connection: Connection) = savedConnections.remove(connection)

    companion object {
        @Volatile private var instance: ConnectionStorage? = null

        @JvmStatic
        fun getInstance(context: Context): ConnectionStorage =
            instance ?: synchronized(this) { instance ?: ConnectionStorage(context.applicationContext).also { instance = it } }
    }
}
