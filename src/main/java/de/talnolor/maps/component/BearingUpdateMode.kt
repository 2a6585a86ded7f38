package de.talnolor.maps.component

/** How the map's bearing follows the device. */
enum class BearingUpdateMode {
    /** The bearing changes only when the user rotates the map. */
    REGULAR,

    /** The map turns with the compass heading, so the view faces where the device points. */
    ACTIVE_COMPASS
}
