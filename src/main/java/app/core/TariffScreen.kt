package app.core

/** The tariff screen; tariff requests go to [callback]. */
abstract class TariffScreen : TalnolorDialogFragment() {
    abstract val callback: Callback

    /** The screen's tariff state: its repository asks [callback] again on reload. */
    val tariffScreenViewModel by lazy { TariffScreenViewModel(TariffRepository(callback)) }

    fun interface Callback {
        fun onTariffRequest(params: TariffRequestParams?)
    }
}
