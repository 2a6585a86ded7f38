package app.core

/** The tariff screen; tariff requests go to [callback]. */
abstract class TariffScreen : TalnolorDialogFragment() {
    abstract val callback: Callback

    /** The screen's tariff state: its repository asks [callback] again on reload. */
    val tariffScreenViewModel by lazy { TariffScreenViewModel(TariffRepository(callback)) }

    fun interface Callback {
        fun onTariffRequest(params: TariffRequestParams?)

        /** Told when the input cannot make a tariff request, e.g. INPUT_INCOMPLETE_TARGET (RunnableTask type 8); ignored by default. */
        fun onInvalidInput(error: RequestError) = Unit
    }
}
