package de.talnolor.data.history

import de.talnolor.data.Location

/** Feeds used locations into the location history, from which the smart locations are learned. */
class SmartLocationHistoryStore(
    private val locations: History.Repository<String, Location> = History.getLocationHistory(),
) {
    /** Records a location item with its time of use; items of other data are skipped. */
    fun processItem(item: HistoryItem<*>) {
        val location = item.getData() as? Location ?: return
        locations.put(location, item.lastUsed)
    }
}
