package de.talnolor.hci.model

/** A product (line) of the HCI interface: its name and short name. */
class HCIProduct(
    var name: String? = null,
    var nameS: String? = null,
)
