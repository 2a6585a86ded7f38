package app.core

import android.content.Context
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationServiceRequest

/**
 * Asks the location service for the position on behalf of a screen in [context], and tells the
 * user through [LocationServiceDialogs] when the service fails.
 */
class LocationServiceHelper(val context: Context) {

    /**
     * Requests one fix for [listener], waiting at most [timeoutMs] milliseconds (0: no limit).
     * Returns the request, to be handed to [cancel].
     */
    fun requestLocation(listener: ILocationServiceListener, timeoutMs: Long): LocationServiceRequest {
        val request = LocationServiceRequest(Callback(listener)).setTimeout(timeoutMs)
        LocationServiceFactory.getLocationService(context).requestLocation(request)
        return request
    }

    fun cancel(request: LocationServiceRequest?) {
        LocationServiceFactory.getLocationService(context).cancelRequest(request)
    }

    /**
     * Passes everything on to [listener]; on a service error (not a missing permission, which the
     * permission request deals with) it first shows the error dialog.
     */
    inner class Callback(private val listener: ILocationServiceListener) : ILocationServiceListener {

        val outer: LocationServiceHelper
            get() = this@LocationServiceHelper

        override fun onLocationFound(positioning: GeoPositioning) = listener.onLocationFound(positioning)

        override fun onError(type: ILocationServiceListener.ErrorType) {
            if (type != ILocationServiceListener.ErrorType.PERMISSION_DENIED) {
                LocationServiceDialogs.showLocationServiceErrorDialog(outer.context)
            }
            listener.onError(type)
        }

        override fun onTimeout() = listener.onTimeout()
    }
}
