package app.core

/** A place a tariff names (start, via or destination): its kind, title, subtitle and identifier. */
interface TariffLocationInfo {
    fun getType(): Int
    fun getName(): String?
    fun getSubtitle(): String?
    fun getIdentifier(): String?
    fun clear()
}
