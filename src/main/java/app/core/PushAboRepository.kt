package app.core

import de.talnolor.data.ConnectionPushAbo
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/** The app's push subscriptions by id; [getAbos] follows them. */
class PushAboRepository private constructor() {
    val store: MutableMap<String, PushAbo> = ConcurrentHashMap()

    private val abos = MutableStateFlow<List<PushAbo>>(emptyList())

    fun getById(id: String?): PushAbo? = id?.let { store[it] }

    /** The connection subscription whose connection has [connection]'s reconstruction key. */
    fun findByConnection(connection: Connection): PushAbo? {
        val key = connection.reconstructionKey ?: return null
        return store.values.firstOrNull { it is ConnectionPushAbo && it.connection.reconstructionKey == key }
    }

    /** Stores [abo], giving it a new id when it has none. */
    fun put(abo: PushAbo) {
        val id = abo.id ?: UUID.randomUUID().toString().also { abo.id = it }
        store[id] = abo
        refresh()
    }

    fun remove(id: String?) {
        if (id != null && store.remove(id) != null) refresh()
    }

    /** Publishes the stored subscriptions again to [getAbos]. */
    fun refresh() {
        abos.value = store.values.toList()
    }

    fun getAbos(): Flow<List<PushAbo>> = abos

    companion object {
        private val instance = PushAboRepository()

        @JvmStatic
        fun getInstance(): PushAboRepository = instance
    }
}
