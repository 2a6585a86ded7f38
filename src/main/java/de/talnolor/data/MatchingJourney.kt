package de.talnolor.data

/** A journey found by a train search, with the index of the stop that matched the search. */
class MatchingJourney(val journey: Journey, val matchingStopIndex: Int)
