package app.core

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture

/**
 * Checks a station board [request] before it goes out ([launch]): a station must be given, and the request's places
 * must differ; the first failed check goes to [errorHandler] and the [callback], a request that passes to the
 * [callback]. [combined] is the menu entry it was made from, when that was the combined connection/departure entry.
 */
open class StationRequestLauncher(
    @JvmField val activity: FragmentActivity,
    @JvmField val lifecycleOwner: LifecycleOwner,
    @JvmField val navigator: TariffArgs,
    @JvmField val resultLauncher: ActivityResultLauncher<*>,
    request: StationBoardRequest,
    @JvmField val callback: Callback,
    @JvmField val combined: CombinedConnectionDeparture?,
) {
    /** Told the request that passed its checks, or why it did not. */
    interface Callback {
        fun onRequest(request: StationBoardRequest)
        fun onInputError(error: RequestError)
    }

    fun interface ErrorHandler {
        fun onInputError(request: ConnectionRequest, error: RequestError, details: Any?)
    }

    @JvmField val request: ConnectionRequest = request

    private var failed = false

    @JvmField val errorHandler = ErrorHandler { _, error, _ ->
        failed = true
        callback.onInputError(error)
    }

    /** A station without a name is incomplete. */
    open fun validateStationComplete() {
        if (request.station?.name.isNullOrBlank()) errorHandler.onInputError(request, RequestError.INPUT_INCOMPLETE_STATION, null)
    }

    /** A plain board has only its station: nothing to compare. */
    open fun validateEquivalentStations() {}

    /** Runs the checks in order and hands the request on when all pass; true then. */
    fun launch(): Boolean {
        failed = false
        validateStationComplete()
        if (!failed) validateEquivalentStations()
        if (!failed) callback.onRequest(request as StationBoardRequest)
        return !failed
    }
}
