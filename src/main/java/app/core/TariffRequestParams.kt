package app.core

/** What a tariff request asks prices for: a connection, found with [requestParams]. */
class TariffRequestParams(val connection: Connection, val requestParams: ConnectionRequestParams?)
