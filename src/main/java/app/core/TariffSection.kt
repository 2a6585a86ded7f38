package app.core

/** A titled group of tickets in a tariff summary. */
class TariffSection(
    val title: String?,
    val description: String?,
    val note: String?,
    val tickets: List<TicketInfo>,
    val attributes: List<String>,
)
