package app.core.data

/** The connection data as the map screens name it: the app's own types. */
typealias Connection = app.core.Connection
typealias ConnectionSection = app.core.ConnectionSection
typealias Journey = de.talnolor.data.Journey
/** A section ridden on a journey: the app's public transport section. */
typealias JourneySection = app.core.PublicSection
