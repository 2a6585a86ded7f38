package app.core

/** The connections a search found, among which a details screen's connection is. */
typealias SearchResult = ConnectionList
