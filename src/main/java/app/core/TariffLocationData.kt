package app.core

/** A tariff's place as the tariff data gives it: its [type] and its names and identifiers ([info]). */
class TariffLocationData(val type: Int, val info: Info) {
    /** The place's names (title first, then subtitle) and identifiers. */
    class Info(val names: List<String>, val identifiers: List<String>)
}
