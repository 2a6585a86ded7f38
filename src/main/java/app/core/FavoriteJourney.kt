package app.core

/** A saved favourite trip: its request, [getConnection], and the connections last found for it, [getSection]. */
class FavoriteJourney(private val request: ConnectionRequestParams, private val connections: List<Connection>) {
    fun getConnection(): ConnectionRequestParams = request

    /** The [index]th connection found, or null when fewer were found. */
    fun getSection(index: Int): Connection? = connections.getOrNull(index)
}
