package app.core

/**
 * Reports on the UI thread that [handler]'s position request failed: its callback hears of no
 * station, unless the request was cancelled. [kind] names the failure (17: the location service
 * answered with an error).
 */
class LocationRunnable(val handler: CurrentLocationHandler, val kind: Int) : Runnable {
    override fun run() {
        synchronized(handler) {
            if (!handler.cancelled) {
                handler.needStation.onStationFound(null, handler.requestId)
            }
        }
    }
}
