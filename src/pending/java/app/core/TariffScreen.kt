package app.core

/** The tariff screen; tariff requests go to [callback]. */
abstract class TariffScreen : TalnolorDialogFragment() {
    abstract val callback: Callback

    fun interface Callback {
        fun onTariffRequest(params: TariffRequestParams?)
    }
}
