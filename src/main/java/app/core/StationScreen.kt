package app.core

/** The departure board of a station, under the name the planner screens use. */
typealias StationScreen = StationTableFragment
