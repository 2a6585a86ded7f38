package de.talnolor.data

import app.core.Connection
import app.core.ConnectionRequestParams
import app.core.IntentExtras

/**
 * A subscription to one connection: the server reports delays and changes on it. A navigation abo
 * also follows the traveller along the trip.
 */
class ConnectionPushAbo @JvmOverloads constructor(
    id: String?,
    val connection: Connection,
    val requestParams: ConnectionRequestParams?,
    private val navigationAbo: Boolean = false,
) : IntentExtras(id) {

    fun isNavigationAbo(): Boolean = navigationAbo
}
