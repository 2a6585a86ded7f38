package app.core

/**
 * A resolved tariff link: how it is served and its content, with the ticket, connection and
 * request it was opened for.
 */
class TariffResult(
    val type: TariffType?,
    val content: String?,
    val label: String?,
) {
    var connection: Connection? = null
    var ticketInfo: TicketInfo? = null
    var requestParams: ConnectionRequestParams? = null
}
