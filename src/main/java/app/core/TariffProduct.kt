package app.core

/** A ticket product of a tariff offer. */
class TariffProduct(
    val name: String?,
    val label: String?,
    val priceText: String?,
    val price: TariffPrice?,
    val link: TariffLink,
    val bookable: Boolean,
    val vendorUrl: String?,
    val properties: Map<String, String>?,
)
