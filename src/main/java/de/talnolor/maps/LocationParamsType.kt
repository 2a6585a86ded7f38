package de.talnolor.maps

/** What a location on the map is: a location of its own, or a stop over of a shown journey. */
enum class LocationParamsType {
    LOCATION,
    STOPOVER,
}
