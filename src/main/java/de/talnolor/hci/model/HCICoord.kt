package de.talnolor.hci.model

/** A coordinate of the HCI interface in micro-degrees: [x] the longitude, [y] the latitude, [acc] an accuracy in metres. */
class HCICoord(
    var x: Int? = null,
    var y: Int? = null,
    var acc: Int? = null,
)
