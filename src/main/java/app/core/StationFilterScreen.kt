package app.core

/** The screen of a station board filtered by direction: the departures board. */
typealias StationFilterScreen = StationTableFragment
