package de.talnolor.data.history.viewmodels

import androidx.annotation.StringRes
import de.talnolor.data.history.HistoryItem

/**
 * A row of the history list: its id (unique within the list) and its kind, the view type of
 * HistoryAdapter (0 location, 1 connection, 2 connection request, 3 station board request,
 * 4 "take me there" bar, 5 empty-list text, 6 section header, 7 nearby favourite).
 */
abstract class HistoryViewModel(val itemId: Long, val type: Int) {
    /** Whether [other], the same row, shows the same content. */
    abstract fun areContentsTheSame(other: HistoryViewModel): Boolean
}

/** A kept item of a history, shown as a row of [type]; its id follows the item's [key]. */
class HistoryItemHistoryViewModel(val historyItem: HistoryItem<*>, type: Int, key: String) :
    HistoryViewModel((type.toLong() shl 32) + key.hashCode(), type) {
    override fun areContentsTheSame(other: HistoryViewModel): Boolean =
        other is HistoryItemHistoryViewModel && other.historyItem.getData() == historyItem.getData() &&
            other.historyItem.lastUsed == historyItem.lastUsed
}

/** The title of a part of the list. */
class HeaderHistoryViewModel(@StringRes val titleRes: Int) : HistoryViewModel((6L shl 32) + titleRes, 6) {
    override fun areContentsTheSame(other: HistoryViewModel): Boolean = other is HeaderHistoryViewModel && other.titleRes == titleRes
}

/** The text of an empty list, with a button when [buttonRes] is not 0. */
class EmptyListTextHistoryViewModel(@StringRes val textRes: Int, @StringRes val buttonRes: Int) :
    HistoryViewModel((5L shl 32) + textRes, 5) {
    override fun areContentsTheSame(other: HistoryViewModel): Boolean =
        other is EmptyListTextHistoryViewModel && other.textRes == textRes && other.buttonRes == buttonRes
}
