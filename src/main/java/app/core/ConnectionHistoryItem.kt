package app.core

/** A connection as an entry of the history. */
class ConnectionHistoryItem(val connection: Connection)
