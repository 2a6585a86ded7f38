package app.core

/** The station board a row belongs to: told when a row is tapped. */
fun interface StationTableHost {
    fun onEntryClicked(entry: StationTableListEntry)
}
