package app.core

import de.talnolor.data.request.options.model.IntRequestOption
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.utils.CurrentPositionResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Hears the last-location request of [handler] (kind 1): a fix is turned into the nearest stop by
 * the server's reverse lookup on a background thread, and the stop goes to the handler's
 * [NeedStationCallback] unless the handler was cancelled meanwhile or [hadPendingRequest] is set (the request replaced
 * one that was still running).
 * An error or timeout is reported as no station, the same way.
 */
class OptionChangeListener private constructor(
    val kind: Int,
    private val handlerOrNull: CurrentLocationHandler?,
    private val hadPendingRequestOrNull: Ref.BooleanRef?,
    private val options: OptionsFragment?,
    private val option: IntRequestOption?,
) : ILocationServiceListener, NumberPickerBuilder.OnValueSetListener {

    constructor(kind: Int, handler: CurrentLocationHandler, hadPendingRequest: Ref.BooleanRef) :
        this(kind, handler, hadPendingRequest, null, null)

    /** Kind 3: the number picked for the integer [option] of the options screen [owner] goes into its request. */
    constructor(kind: Int, owner: OptionsFragment, option: IntRequestOption) : this(kind, null, null, owner, option)

    val handler: CurrentLocationHandler
        get() = handlerOrNull!!

    val hadPendingRequest: Ref.BooleanRef
        get() = hadPendingRequestOrNull!!

    override fun onValueSet(value: Int) {
        options!!.viewModel.setOptionValue(option!!.key, value)
    }

    override fun onLocationFound(positioning: GeoPositioning) {
        handler.job = CoroutineScope(Dispatchers.IO).launch {
            try {
                locationLookupCoroutine(handler, positioning, hadPendingRequest)
            } catch (e: Exception) {
                report(null)
            }
        }
    }

    override fun onError(type: ILocationServiceListener.ErrorType) = report(null)

    override fun onTimeout() = report(null)

    /** Holds the handler's lock, the one cancel() takes, so a cancel either stops the report or comes after it. */
    private fun report(location: de.talnolor.data.Location?) {
        synchronized(handler) {
            if (!handler.cancelled && !hadPendingRequest.element) {
                handler.needStation.onStationFound(location, handler.requestId)
            }
        }
    }
}
