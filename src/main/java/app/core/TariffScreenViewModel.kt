package app.core

/** The tariff state of a [TariffScreen]. */
class TariffScreenViewModel(val tariffRepository: TariffRepository)

/** A tariff screen's request: [reload] sends the last [params] to the screen's callback again. */
class TariffRepository(private val callback: TariffScreen.Callback) {
    var params: TariffRequestParams? = null

    fun reload() = callback.onTariffRequest(params)
}
