package app.core

/**
 * A group of tariff messages of a connection: a title, general messages and entries, each entry a
 * fare for a part of the connection (from the section of [Entry.departureReference] to the one of
 * [Entry.arrivalReference]).
 */
class ConnectionTariffMessageGroup(
    val title: String?,
    private val messages: List<String>,
    val entries: List<Entry>,
) {
    val messageCount: Int
        get() = messages.size

    fun getMessage(index: Int): String = messages[index]

    class Entry(
        private val messages: List<String>,
        val name: String?,
        val description: String?,
        val priceText: String?,
        val price: TariffPrice?,
        val note: String?,
        val link: TariffLink?,
        val departureReference: TariffInfo.SectionReference?,
        val arrivalReference: TariffInfo.SectionReference?,
        val sections: List<TariffInfo.Section?>?,
    ) {
        val messageCount: Int
            get() = messages.size

        fun getMessage(index: Int): String = messages[index]
    }
}
