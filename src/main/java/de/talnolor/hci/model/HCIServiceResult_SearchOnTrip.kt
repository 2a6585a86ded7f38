package de.talnolor.hci.model

/** The result of a search from a running trip: the connections found, shared data and the trip's search context. */
class HCIServiceResult_SearchOnTrip(
    var outConL: List<HCIConnection> = emptyList(),
    var common: Any? = null,
    var sotCtxt: String? = null,
)
