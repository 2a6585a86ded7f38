package app.core

/** The kinds of fixed entries in a location search list. */
enum class ListEntryType {
    /** The destination is already chosen; tapping keeps it. */
    LOCATION_TARGET_SET,
    /** The start is already chosen. */
    LOCATION_START_SET,
    /** Asks for access to the contacts to search their addresses. */
    CONTACT_PERMISSION,
}
