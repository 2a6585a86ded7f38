package app.core.location.callback

import de.talnolor.data.Location

/** Hears the station found for a request (LifecycleAwareINeedStationCallback); [id] names the request. */
interface NeedStationCallback {
    fun onNeedStation(loc: Location, id: Int)
}
