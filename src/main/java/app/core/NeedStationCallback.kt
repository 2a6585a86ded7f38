package app.core

import de.talnolor.data.Location

/**
 * Hears the place found for the device's position: the stop the reverse lookup gave, or null when
 * no position could be had. [requestId] is the id the request was made with.
 */
fun interface NeedStationCallback {
    fun onStationFound(location: Location?, requestId: Int)
}
