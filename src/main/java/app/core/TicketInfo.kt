package app.core

/** A ticket as shown in the tariff list, with the link to buy it. */
class TicketInfo(
    val name: String?,
    val priceText: String?,
    val vendorUrl: String?,
    val title: String?,
    val currency: String?,
    val suffix: String?,
    val prefix: String?,
    val label: String?,
    var tariffResult: TariffResult?,
    val extras: TariffExtras?,
    val reconstructionKey: String?,
    var section: ConnectionSection?,
    val hasEmptyPriceLabel: Boolean,
    val properties: Map<String, String>?,
) {
    var attributes: List<String>? = null
}
