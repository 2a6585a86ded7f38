package de.talnolor.hci.model

/** A search for places by one typed text: [input], at most [maxLoc] results, those near [pos] first. */
class HCIServiceRequest_OneFieldSearch(
    var input: String? = null,
    var maxLoc: Int? = null,
    var pos: HCICoord? = null,
)
