package app.core

import android.app.Activity
import de.talnolor.data.Location

/** Turns a location known only by its typed name into the place the server matches it with. */
object LocationResolver {

    /**
     * [location] itself when it already has a coordinate or an id and needs no refining, else the
     * server's best match for its name (a one-field search). Blocks; no match throws a
     * [RequestException] of [RequestError.LOCATION_NOT_FOUND].
     */
    @JvmStatic
    fun resolve(activity: Activity, location: Location): Location {
        if (!location.isToRefine && (location.geoPoint != null || location.remoteId != null)) {
            return location
        }
        val search = HciClient.oneFieldSearch(activity)
        return HciClient.toLocations(HciClient.post(search.mgateUrl, search.createOneFieldSearchRequest(location.name, null, null))).firstOrNull()
            ?: throw RequestException(RequestError.LOCATION_NOT_FOUND, activity.getString(de.talnolor.android.R.string.haf_error_location_not_found, location.name))
    }
}
