/*
 * Builds a subset of a station table filtered by a product class bit mask, with two flags: whether
 * any kept entry falls outside the requested day, and whether any entry has a real-time time for
 * the direction set in the options.
 */
package app.core

import de.talnolor.utils.GeneralStationTableUtils
import de.talnolor.utils.HafaslibUtils

class StationTableSubsetFactory(val receiver: StationTableViewModel) :
    (Int?, StationTable?) -> StationTableSubset? {
    override fun invoke(filterArg: Int?, stationTable: StationTable?): StationTableSubset? {
        if (stationTable == null) {
            return null
        }
        // The argument takes precedence over the view model's filter, and a missing filter becomes
        // 0, which keeps everything. Example: mask 5 keeps entries with bit 0 or bit 2 set.
        var productClassMask = filterArg ?: (receiver.productClassFilter.value ?: 0)
        val collectedEntries = ArrayList<StationTableEntry>()
        if (productClassMask == 0) {
            // no product filter: accept all entries of the station table
            collectedEntries.addAll(HafaslibUtils.entries(stationTable).asList())
        } else {
            for (entry in HafaslibUtils.entries(stationTable)) {
                if ((entry.productClass and productClassMask) != 0) {
                    collectedEntries.add(entry)
                }
            }
        }

        return StationTableSubset(
            stationTable,
            collectedEntries,
            // some entries lie outside the requested day
            collectedEntries.any { !GeneralStationTableUtils.isOnDay(it, receiver.options.date, receiver.options.isDeparture)},
            // some entries carry real-time data
            if (receiver.options.isDeparture) collectedEntries.any { it.stop.rtDepartureTime >= 0 } else collectedEntries.any { it.stop.rtArrivalTime >= 0 }
        )
    }
}
