package app.core

/** How something is shared: as a link, as a text or as a calendar entry. */
enum class ExportMode { LINK, TEXT, CALENDAR }
