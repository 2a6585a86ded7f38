package app.core

/** A titled group of tariff messages with the fares it lists. */
class MessageGroup(
    val entries: List<ConnectionTariffEntry>,
    val title: String?,
    val messages: List<String>,
)
