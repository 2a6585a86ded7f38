package app.core

import de.talnolor.data.ConnectionPushAbo

/** The push subscriptions (abos) the app holds while it runs, by id. */
class PushAboStore private constructor() {
    private val abos = ArrayList<IntentExtras>()

    /** The connection abo for [connection] (same reconstruction key, or the same object), or null. */
    @Synchronized
    fun findAbo(connection: Connection): ConnectionPushAbo? = abos.filterIsInstance<ConnectionPushAbo>().firstOrNull {
        it.connection === connection || (connection.reconstructionKey != null && it.connection.reconstructionKey == connection.reconstructionKey)
    }

    /** Stores [abo] in place of the abo with its id; a new one is added unless [replaceOnly]. */
    @Synchronized
    fun saveAbo(abo: IntentExtras, replaceOnly: Boolean) {
        val index = abos.indexOfFirst { it === abo || (abo.id != null && it.id == abo.id) }
        if (index >= 0) abos[index] = abo else if (!replaceOnly) abos.add(abo)
    }

    companion object {
        private val instance = PushAboStore()

        @JvmStatic
        fun getInstance(): PushAboStore = instance
    }
}
