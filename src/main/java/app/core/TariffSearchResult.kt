package app.core

/**
 * What a tariff link gave: the [tariff] itself, or only the [requestData] to ask the server for it
 * with ([requiresRequest]); without request data no request can be made ([canRequest]).
 */
class TariffSearchResult(val tariff: TariffInfo?, val requestData: String?) {
    val requiresRequest: Boolean get() = tariff == null
    val canRequest: Boolean get() = requestData != null
}
