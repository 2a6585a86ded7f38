/*
 * Fetches the device's last known location for a caller identified by requestId and answers
 * through NeedStationCallback. requestLocation cancels any outstanding last-location task and
 * records this in a BooleanRef handed to the listener. cancel stops the location request and the
 * coroutine job and sets the cancelled flag. That flag is guarded by this object's monitor.
 */
package app.core

import android.content.Context

import de.talnolor.data.request.CancelableTask
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.AgeConstraint
import de.talnolor.positioning.request.LocationServiceRequest
import de.talnolor.utils.AppUtils

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

class CurrentLocationHandler(var context: Context, val needStation: NeedStationCallback, val requestId: Int) : ILocationServiceListener {
    val locationService: LocationService = LocationServiceFactory.getLocationService(context)
    /**
     * The request gives up after 20000 ms (20 s) and carries an AgeConstraint.NOW constraint.
     */
    val request: LocationServiceRequest = LocationServiceRequest(this).setTimeout(20000L).addConstraint(AgeConstraint.NOW)

    var pendingTask: CancelableTask? = null
    var cancelled: Boolean = false
    var job: Job? = null


    /**
     * Holds this object's monitor, the same lock the lookup coroutine takes before it reports a
     * station.
     */
    @Synchronized
    fun cancel() {
        locationService.cancelRequest(request)
        job?.cancel(null)
        cancelled = true
    }

    fun requestLocation() {
        synchronized(this) {
            cancelled = false
        }
        // This is set true only when an earlier task was cancelled here, and the lookup for that
        // call then skips its report.
        val hasPendingRequest = Ref.BooleanRef()
        pendingTask?.let {
            it.cancel()
            job?.cancel(null)
            hasPendingRequest.element = true
        }
        // The listener gets this handler and the flag, so a result from a superseded call can be
        // recognised.
        pendingTask = locationService.getLastLocation(OptionChangeListener(1, this, hasPendingRequest))
    }

    override fun onTimeout() {

    }

    override fun onError(type: ILocationServiceListener.ErrorType) {
        // Errors are reported on the UI thread through LocationRunnable with code 17.
        AppUtils.runOnUiThread(LocationRunnable(this, 17))
    }

    /**
     * A found location starts requestLocation again, which cancels any pending task and fetches
     * the last location anew.
     */
    override fun onLocationFound(positioning: GeoPositioning) {
        requestLocation()
    }

}
