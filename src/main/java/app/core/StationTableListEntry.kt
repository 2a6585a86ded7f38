package app.core

import androidx.annotation.LayoutRes

/**
 * A row of a station board's list, drawn into [connectionView] for the board [host]; [expanded] rows show all their
 * departures.
 */
abstract class StationTableListEntry(
    @JvmField val host: StationTableHost,
    @JvmField val connectionView: ConnectionView2,
    @JvmField var timeReference: ClockTime?,
    @JvmField var expanded: Boolean,
    @JvmField var displayMode: Int,
) {
    @LayoutRes
    abstract fun getLayoutId(): Int

    open fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    /** Makes the row's data its own, so that a new answer of the board does not change it. */
    open fun detachData() {}
}
