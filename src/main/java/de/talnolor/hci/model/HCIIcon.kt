package de.talnolor.hci.model

/** An icon of the HCI interface: resource names, drawing order and texts. */
class HCIIcon(
    var res: String? = null,
    var shpRes: String? = null,
    var zIdx: Int? = null,
    var txtS: String? = null,
    var txt: String? = null,
    var shp: HCIIconShape? = null,
    var fg: HCIColor? = null,
    var bg: HCIColor? = null,
    var brd: HCIColor? = null,
)
