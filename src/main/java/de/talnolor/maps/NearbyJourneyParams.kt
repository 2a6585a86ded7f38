package de.talnolor.maps

/** A journey as the map shows it near a location. */
class NearbyJourneyParams(
    /** TrainFlyout: the journey. */
    val journey: de.talnolor.data.Journey,
)
