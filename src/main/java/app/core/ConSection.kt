package app.core

/** A leg of a connection: the same type as [ConnectionSection]. */
typealias ConSection = ConnectionSection
