package de.talnolor.utils

import app.core.Connection
import app.core.ConnectionSection
import app.core.Connections
import app.core.StationTable
import app.core.StationTableEntry

object HafaslibUtils {
    /** The sections of [connection] in travel order. */
    @JvmStatic
    fun sections(connection: Connection): List<ConnectionSection> = connection.sections

    /** True when the search page [connections] found no connection. */
    @JvmStatic
    fun isEmpty(connections: Connections): Boolean = connections.getConnectionCount() == 0

    /** The connections of the search page [connections] in their order. */
    @JvmStatic
    fun connections(connections: Connections): List<Connection> =
        (0 until connections.getConnectionCount()).mapNotNull { connections.connectionAt(it) }

    /** The departures (or arrivals) of [table] in time order. */
    @JvmStatic
    fun entries(table: StationTable): Array<StationTableEntry> = table.entries.toTypedArray()
}
