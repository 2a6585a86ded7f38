package de.talnolor.hci.model

/** The result of a search from a running trip. */
class HCIServiceResult_SearchOnTrip
