package app.core

/**
 * The tickets of a connection by section, whether any bookable or non-bookable product was found,
 * the resolved shop links, attribute texts and whether the tariff is complete.
 */
class TariffSummary(
    val sections: List<TariffSection>,
    val hasAnyMatch: Boolean,
    val hasNonBookable: Boolean,
    val mainLink: TariffResult?,
    val secondaryLink: TariffResult?,
    val infoLink: TariffResult?,
    val extraLink: TariffResult?,
    val attributes: List<String>,
    val complete: Boolean,
)
