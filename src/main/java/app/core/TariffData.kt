package app.core

/** The tariffs a details screen shows: the overview, or null while loading, and the additional tariffs. */
data class TariffData(val overview: TariffResult?, val additional: List<TariffResult>?) {
    val tariffResult: TariffResult? get() = overview
}
