package app.core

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
class OptionChangeListener(
    val kind: Int,
    val handler: CurrentLocationHandler,
    val hadPendingRequest: Ref.BooleanRef
) : ILocationServiceListener {

    override fun onLocationFound(positioning: GeoPositioning) {
        val context = handler.context
        handler.job = CoroutineScope(Dispatchers.IO).launch {
            val location = try {
                CurrentPositionResolver.toLocation(context, positioning)
            } catch (e: Exception) {
                null
            }
            report(location)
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
