package de.talnolor.maps.pojo

/**
 * The live map part of a map configuration: whether the vehicles may be filtered by the selected
 * station (always, or only while its button is on) and the UIC filter sent with each request.
 */
data class LiveMap(
    val stationFilter: Boolean = false,
    val stationFilterAsButton: Boolean = false,
    val uicFilter: String? = null,
)
