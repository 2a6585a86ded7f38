package de.talnolor.utils

import app.core.Connection
import app.core.ConnectionSection
import app.core.StationTable
import app.core.StationTableEntry

object HafaslibUtils {
    /** The sections of [connection] in travel order. */
    @JvmStatic
    fun sections(connection: Connection): List<ConnectionSection> = connection.sections

    /** The departures (or arrivals) of [table] in time order. */
    @JvmStatic
    fun entries(table: StationTable): Array<StationTableEntry> = table.entries.toTypedArray()
}
