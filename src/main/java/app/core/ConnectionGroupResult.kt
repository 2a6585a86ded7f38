package app.core

/** The connections a search found for one connection group, or the error it failed with. */
class ConnectionGroupResult(val connections: List<Connection>, val error: Exception? = null)
