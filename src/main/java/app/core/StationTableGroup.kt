package app.core

/**
 * The departures of a station board that share a [groupKey] (line and direction), shown as one row titled [title]:
 * collapsed, with the [nextBestEntry] after the [timeReference]; [expanded], with all of them.
 */
class StationTableGroup(@JvmField val groupKey: String) {
    @JvmField var entries: List<StationTableEntry> = emptyList()
    @JvmField var nextBestEntry: StationTableEntry? = null
    @JvmField var expanded: Boolean = false
    @JvmField var timeReference: ClockTime? = null
    @JvmField var title: String? = null
    @JvmField var position: Int = 0
    @JvmField var date: CalendarDate? = null
    @JvmField var displayMode: Int = 0

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }
}
