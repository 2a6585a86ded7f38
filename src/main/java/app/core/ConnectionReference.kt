package app.core

/** Names a connection by its reconstruction key, under which it is cached and reloaded. */
class ConnectionReference(private val reconstructionKey: String) {
    fun key(): String = reconstructionKey
}
