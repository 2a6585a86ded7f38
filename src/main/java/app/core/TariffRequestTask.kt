package app.core

/** Sends [request] (blocking: run on its own thread) and hands the tariff found for [result], or the failure, to [handler]. */
class TariffRequestTask(
    val request: TariffRequest,
    val result: TariffSearchResult,
    val handler: TariffResponseHandler,
) : Runnable {
    override fun run() {
        try {
            handler.onTariff(TariffSearchResult(request.execute(handler.activity), result.requestData))
        } catch (e: Exception) {
            handler.onError(e)
        }
    }
}
