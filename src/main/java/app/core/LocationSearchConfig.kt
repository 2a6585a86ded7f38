package app.core

/** The configuration of a location search: the same type as [LocationSearchConfiguration]. */
typealias LocationSearchConfig = LocationSearchConfiguration
