package de.talnolor.hci.model

/** A price of the HCI interface in the smallest currency unit, with an optional upper bound. */
class HCITariffPrice(
    var amount: Int? = null,
    var prefix: String? = null,
    var suffix: String? = null,
    var currency: String? = null,
    var upperBound: Int? = null,
)
