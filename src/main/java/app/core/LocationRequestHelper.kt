package app.core

import android.content.Context
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.request.LocationServiceRequest

/** Asks [service] for one position for [listener] once a location permission is granted; else [onMissingPermission] tells the listener. */
class LocationRequestHelper(
    val service: LocationService,
    val checker: LocationPermissionChecker,
    val listener: ILocationServiceListener,
    val onMissingPermission: IndexedCallback,
) {
    fun start(context: Context) {
        if (LocationPermissionChecker(context).isAnyPermissionGranted() && checker.isAnyPermissionGranted()) {
            service.requestLocation(LocationServiceRequest(listener))
        } else {
            onMissingPermission.onPermissionMissing(listener)
        }
    }
}
