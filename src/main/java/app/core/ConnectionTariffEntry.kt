package app.core

/**
 * A fare of a tariff message group, ready to show: its messages, name and description, the stops
 * it is valid between, its price as text and amount, a note, the tickets it offers and the link
 * to buy it.
 */
class ConnectionTariffEntry(
    val messages: List<String>,
    val name: String?,
    val description: String?,
    val departureName: String?,
    val arrivalName: String?,
    val priceText: String?,
    val currencyText: String?,
    val pricePrefix: String?,
    val priceSuffix: String?,
    val note: String?,
    val summary: TariffSummary,
    val link: TariffResult?,
    val sections: List<TariffInfo.Section?>?,
)
