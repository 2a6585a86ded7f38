package app.core

import android.app.Activity
import com.google.gson.JsonObject
import de.talnolor.data.Location

/** Turns a location known only by its typed name into the place the server matches it with. */
object LocationResolver {

    /**
     * [location] itself when it already has a coordinate or an id and needs no refining, else the
     * server's best match for its name. Blocks; no match throws [HciClient.ServerError].
     */
    @JvmStatic
    fun resolve(activity: Activity, location: Location): Location {
        if (!location.isToRefine && (location.geoPoint != null || location.remoteId != null)) {
            return location
        }
        val request = JsonObject().apply {
            addProperty("input", location.name)
            addProperty("maxLoc", 1)
        }
        return HciClient.toLocations(HciClient.call(activity, HciClient.LOCATION_SEARCH, request)).firstOrNull()
            ?: throw HciClient.ServerError("LOCATION_NOT_FOUND", activity.getString(de.talnolor.android.R.string.haf_error_location_not_found, location.name))
    }
}
