package de.talnolor.maps

/** A journey as the map shows it near a location. */
class NearbyJourneyParams
