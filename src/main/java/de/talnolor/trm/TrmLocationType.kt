package de.talnolor.trm

/** Which location of a screen a TRM banner request is about. */
enum class TrmLocationType {
    /** The screen has no location to offer. */
    NONE,
    HOME,
    DEPARTURE,
    DESTINATION
}
