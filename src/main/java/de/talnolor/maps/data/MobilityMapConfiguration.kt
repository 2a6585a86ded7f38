package de.talnolor.maps.data

/** The mobility map part of a [MapConfiguration]: whether the mobility map, with its shortcut bar, is on. */
class MobilityMapConfiguration(@JvmField val enabled: Boolean = false)
