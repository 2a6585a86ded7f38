package app.core

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Job
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Reloads the connection a screen shows when the reference it follows changes: a connection loaded before for the
 * reference is taken from [cachedConnections], else [reloader] rebuilds it from the server.
 */
class ConnectionReloadController(context: Context) {

    /** The connection shown, and the one shown before it. */
    class Holder {
        private val data = MutableLiveData<ConnectionState?>()
        var previousConnection: Connection? = null
            private set

        fun connectionData(): LiveData<ConnectionState?> = data
        fun setPreviousConnection(connection: Connection?) { previousConnection = connection }
        fun setConnection(connection: Connection) = LiveDataUtils.setValue(data, ConnectionState(ConnectionState.Result(connection)))
    }

    /** Rebuilds connections from their reconstruction keys and tells its listeners. */
    class Reloader(private val context: Context) {
        fun interface Listener { fun onReloaded(connection: Connection?) }

        private val listeners = CopyOnWriteArrayList<Listener>()
        var job: Job = Job()

        fun addListener(listener: Listener) { listeners.add(listener) }
        fun removeListener(listener: Listener) { listeners.remove(listener) }

        suspend fun reload(connection: Connection, reference: ConnectionReference?) {
            val key = reference?.key() ?: connection.reconstructionKey ?: return
            val reloaded = try { ConnectionSearch.reconstruct(context, key) } catch (e: Exception) { null }
            for (listener in listeners) listener.onReloaded(reloaded)
        }
    }

    val connectionHolder = Holder()
    val cachedConnections: MutableMap<String, Connection> = HashMap()
    var reloadListener: ReloadListener? = null
    val reloader = Reloader(context.applicationContext ?: context)

    /** The reference followed now; null for none. */
    var reference: ConnectionReference? = null
        private set

    /** Caches the connection reloaded for [key] and shows it. */
    inner class ReloadListener(private val key: String?) : Reloader.Listener {
        override fun onReloaded(connection: Connection?) {
            if (connection == null) return
            key?.let { cachedConnections[it] = connection }
            de.talnolor.utils.AppUtils.runOnUiThread { connectionHolder.setConnection(connection) }
        }
    }

    fun onReferenceChanged(reference: ConnectionReference?) {
        this.reference = reference
    }
}
