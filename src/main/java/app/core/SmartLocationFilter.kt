/*
 * Accepts a history location only when the station requirement, if set, holds (location type 1)
 * and its quick-access state matches an enabled choice. With both quick-access flags false,
 * nothing is accepted, and with both true, either state passes.
 */
package app.core

import de.talnolor.data.history.FilteredHistoryRepository
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation

internal class SmartLocationFilter(
    private val requireStation: Boolean,
    private val requireQuickAccess: Boolean,
    private val requireNonQuickAccess: Boolean,
) : FilteredHistoryRepository.Filter {

    override fun isAccepted(item: HistoryItem<SmartLocation>): Boolean =
        (!requireStation || (item.data.location.type == 1))
                && ((requireQuickAccess && item.data.isQuickAccess)
                || (requireNonQuickAccess && !item.data.isQuickAccess))
}
