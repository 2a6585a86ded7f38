package de.talnolor.data.history

/** The items of a history of smart locations that its [filter] accepts, newest first. */
class FilteredHistoryRepository(
    private val source: History.Repository<*, SmartLocation>,
    private val filter: Filter,
) {
    /** Tells which items of the history are kept. */
    interface Filter {
        fun isAccepted(item: HistoryItem<SmartLocation>): Boolean
    }

    val items: List<HistoryItem<SmartLocation>> get() = source.all().filter { filter.isAccepted(it) }

    /** The items of [items] the filter accepts, in their order. */
    @Suppress("UNCHECKED_CAST")
    fun <T : HistoryItem<*>> filter(items: List<T>): List<T> = items.filter { filter.isAccepted(it as HistoryItem<SmartLocation>) }

    /** Removes the items the filter accepts from the history (DispatchingCallback's clearing of the favourites). */
    fun deleteAll() = items.forEach { source.remove(it.getData()) }
}
