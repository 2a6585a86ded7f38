package app.core

/** The map view a map state is shown on. */
open class MapViewImpl
