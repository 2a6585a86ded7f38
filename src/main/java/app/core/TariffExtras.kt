package app.core

/** Extra request data a tariff provider needs to book a ticket: the provider, its request data and parameters. */
class TariffExtras(val provider: String?, val requestData: String, val parameters: Map<String, String>)
