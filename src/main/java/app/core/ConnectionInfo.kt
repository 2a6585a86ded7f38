package app.core

/** A connection with its tariff: the same type as [Connection]. */
typealias ConnectionInfo = Connection
