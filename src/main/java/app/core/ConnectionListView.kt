package app.core

/** A read-only view of the connections one search found. */
class ConnectionListView(private val list: ConnectionList) {
    fun size(): Int = list.size()

    fun get(index: Int): Connection = list.connectionAt(index)

    /** True when the connections came from the offline store. */
    fun hasOfflineData(): Boolean = list.isOfflineResult()
}
