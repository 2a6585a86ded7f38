package app.core

/**
 * The tariff of a connection: sections of offers, the shop links, attribute texts and the data
 * the tariff provider needs for follow-up requests.
 */
class TariffInfo(
    val title: String?,
    val sections: List<Section>,
    val mainLink: TariffLink?,
    val secondaryLink: TariffLink?,
    val infoLink: TariffLink?,
    val extraLink: TariffLink?,
    val attributes: List<String>,
    val complete: Boolean,
    val provider: String?,
    val parameters: Map<String, String>?,
    val messageGroups: List<ConnectionTariffMessageGroup>? = null,
) {

    /** Which part of the connection a section or offer is valid for: a key, or a section index (-1 for none). */
    class SectionReference(val key: String?, val index: Int)

    class Section(
        val title: String?,
        val description: String?,
        val note: String?,
        val attributes: List<String>,
        val sectionReference: SectionReference,
        val offers: List<Offer>,
    )

    class Offer(
        val name: String?,
        val title: String?,
        val priceText: String?,
        val price: TariffPrice?,
        val link: TariffLink?,
        val sectionReference: SectionReference,
        val products: List<TariffProduct>,
        val attributes: List<String>,
    )
}
