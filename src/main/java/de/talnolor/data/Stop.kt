package de.talnolor.data

/** A stop of a trip: the place with its planned and real-time times (HHMM, -1 when missing). */
class Stop(
    val location: Location,
    val departureTime: Int = -1,
    val arrivalTime: Int = -1,
    val rtDepartureTime: Int = -1,
    val rtArrivalTime: Int = -1,
    // TrainFlyout: times not to be shown, and cancelled arrivals and departures.
    val isDepartureHideTime: Boolean = false,
    val isArrivalHideTime: Boolean = false,
    val isDepartureCanceled: Boolean = false,
    val isArrivalCanceled: Boolean = false,
)
