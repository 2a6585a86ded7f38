package de.talnolor.maps.pojo

/**
 * The live map part of a map configuration: whether the vehicles may be filtered by the selected
 * station (always, or only while its button is on) and the UIC filter sent with each request.
 */
data class LiveMap(
    val stationFilter: Boolean = false,
    val stationFilterAsButton: Boolean = false,
    val uicFilter: String? = null,
    /** The vehicle position modes the user may pick, by name (LiveMapState), or null for none. */
    val zugposModes: List<String>? = null,
    /** TrainFlyout: the flyout shows the vehicle's previous and next stop. */
    val stationInfos: Boolean = false,
    /** TrainFlyout: a tapped vehicle's route is drawn once found. */
    val autoShowRoute: Boolean = false,
    /** TrainFlyout: the flyout has no route details button. */
    val hideRouteDetailsButton: Boolean = false,
)
