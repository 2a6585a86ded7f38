package de.talnolor.maps.data

/** The configuration of one map type; so far it holds its mobility map part. */
open class MapConfiguration(
    /** The mobility map part, or null when this map has none. */
    @JvmField val mobilityMapConfiguration: MobilityMapConfiguration? = null,
)
