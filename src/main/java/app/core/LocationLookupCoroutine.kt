/*
 * Turns a position fix into a location by reverse lookup on the IO dispatcher. It uses
 * HciReverseLookupRequest unless LOCATION_REVERSE_LOOKUP_USE_HCI is configured false, then reports
 * the result to the handler's NeedStationCallback with the handler's requestId.
 */
package app.core

import kotlinx.coroutines.Dispatchers
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.positioning.GeoPositioning
import de.talnolor.utils.LocationUtils

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.withContext

suspend fun locationLookupCoroutine(handler: CurrentLocationHandler, positioning: GeoPositioning, hasPendingRequest: Ref.BooleanRef) {
    val context = handler.context
    val point: GeoPoint = positioning.point
    val accuracyInMeters = LocationUtils.getAccuracyInMeters(positioning)

    val location = if (MainConfig.instance.getBoolean("LOCATION_REVERSE_LOOKUP_USE_HCI", true)) {
        val hciRequest = HciReverseLookupRequest(98, context, point, accuracyInMeters)
        withContext(Dispatchers.IO) { hciRequest.execute() }
    } else {
        val lookupRequest = ReverseLookupRequest(98, context, point, accuracyInMeters)
        withContext(Dispatchers.IO) { lookupRequest.execute() }
    }

    // The check and the callback run under the handler's monitor, the lock cancel also takes. A
    // cancel that finishes first therefore suppresses the report, and a result is also dropped
    // when its call had replaced an earlier pending task.
    synchronized(handler) {
        if (!handler.cancelled && !hasPendingRequest.element) {
            handler.needStation.onStationFound(location, handler.requestId)
        }
    }
}
