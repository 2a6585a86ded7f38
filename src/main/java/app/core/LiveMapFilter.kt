package app.core

/** What the live map is narrowed to: some lines or some journeys; null or empty lets all through. */
class LiveMapFilter(val lineFilter: String? = null, val journeyFilter: String? = null) {
    fun hasLineFilter(): Boolean = !lineFilter.isNullOrEmpty()

    fun hasJourneyFilter(): Boolean = !journeyFilter.isNullOrEmpty()
}
