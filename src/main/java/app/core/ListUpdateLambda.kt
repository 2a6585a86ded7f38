/*
 * Passes a list to a SmartLocationAdapter as history items; the unchecked cast does not verify the
 * element types.
 */
package app.core

import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation

class ListUpdateLambda(val target: SmartLocationAdapter) : (List<*>) -> Unit {
    override fun invoke(list: List<*>) {
        @Suppress("UNCHECKED_CAST")
        target.setItems(list as List<HistoryItem<SmartLocation>>)
    }
}
