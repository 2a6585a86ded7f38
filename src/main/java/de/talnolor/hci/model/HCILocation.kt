package de.talnolor.hci.model

/** A place as the HCI interface names it: name, type, external id, station number and coordinate. */
class HCILocation(
    var name: String? = null,
    var type: Int? = null,
    var extId: String? = null,
    var stationNumber: Int? = null,
    var crd: HCICoord? = null,
)
