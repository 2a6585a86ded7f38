package de.talnolor.tariff.filters.config

/** A filter of the tariff offers: its [key] and the options one chooses among. */
class TariffFilter(private val key: String, private val options: List<String>) {
    fun getKey(): String = key

    fun getOptions(): List<String> = options
}
