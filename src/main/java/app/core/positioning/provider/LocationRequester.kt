/*
 * Makes a one-shot query for the last position. create builds the requester for a context,
 * withCallback stores the receiver and returns the same requester for chaining, and run asks the
 * location service. run then converts the reported latitude and longitude into a GeoPosition.
 */
package app.core.positioning.provider

import android.content.Context
import app.core.location.GeoPosition
import app.core.location.LocationService
import de.talnolor.positioning.LocationServiceFactory

/** Asks the device's location service once for its last position and tells the callback. */
class LocationRequester private constructor(private val context: Context) {
    private var callback: LocationService.PositionCallback? = null

    fun withCallback(callback: LocationService.PositionCallback) = apply { this.callback = callback }

    fun run() {
        // Without a callback, run returns without asking the service.
        val target = callback ?: return
        LocationServiceFactory.getLocationService(context).getLastLocation { target.onPosition(GeoPosition(it.latitude, it.longitude)) }
    }

    companion object {
        @JvmStatic
        fun create(context: Context) = LocationRequester(context)
    }
}
