/*
 * Bundles a connection with an optional error message and a suspending refresh callback.
 */
package app.core

data class ConnectionIntent(
    val connection: Connection,
    val errorMessage: String?,
    val refresh: suspend (ConnectionIntent) -> Unit,
)
