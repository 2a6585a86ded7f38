package de.talnolor.data.history

/** The history items that pass a [Filter]. */
class FilteredHistoryRepository(private val itemFilter: Filter) {
    fun interface Filter {
        fun isAccepted(historyItem: HistoryItem<*>): Boolean
    }

    /** The items of [items] the filter accepts, in their order. */
    fun <T : HistoryItem<*>> filter(items: List<T>): List<T> = items.filter { itemFilter.isAccepted(it) }
}
