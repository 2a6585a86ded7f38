package app.core

import de.talnolor.data.Stop

/** A leg of a connection, from its departure stop to its arrival stop. */
abstract class ConnectionSection(
    private val departure: Stop,
    private val arrival: Stop,
) {
    fun departure(): Stop = departure

    fun arrival(): Stop = arrival

    fun getDeparture(): Stop = departure

    fun getArrival(): Stop = arrival

    open fun isPublicSection(): Boolean = false
}
