package app.core

import android.content.Context
import de.talnolor.data.Journey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Finds the route of a journey for a flyout: the journey's stops with a known coordinate, in
 * order. The result goes to the callback on the main thread; cancelling [job] drops it.
 */
class TrackingTask(private val context: Context) {

    fun interface Callback {
        fun onRoute(route: Journey?)
    }

    @JvmField
    var job: Job = Job()

    fun start(flyout: TrainFlyout, journey: Journey, callback: Callback) {
        job = CoroutineScope(Dispatchers.Main).launch {
            val route = withContext(Dispatchers.Default) {
                val stops = journey.stops.filter { it.location.geoPoint != null }
                if (stops.size >= 2) Journey(journey.name, stops) else null
            }
            callback.onRoute(route)
        }
    }

    // The live map's vehicle flyout (haf.TrainFlyout) finds its vehicle again.
    /**
     * Loads where [journey]'s vehicle is now from the live map's service (the area of a tenth of a
     * degree round its last position) and hands [listener] the journey with that position and its
     * route's stops; it fails when the vehicle had no position or is no longer found.
     */
    fun trackJourney(flyout: haf.TrainFlyout, journey: Journey, listener: haf.JourneyLoadListener) {
        job = CoroutineScope(Dispatchers.Main).launch {
            val last = journey.position
            val found = if (last == null) null else withContext(Dispatchers.IO) {
                val request = LiveMapRequest().apply {
                    rect = de.talnolor.data.GeoRect(
                        de.talnolor.data.GeoPoint(last.latitudeE6 - TRACK_RANGE_E6, last.longitudeE6 - TRACK_RANGE_E6),
                        de.talnolor.data.GeoPoint(last.latitudeE6 + TRACK_RANGE_E6, last.longitudeE6 + TRACK_RANGE_E6))
                    maxJourneys = 256
                    setDateTime(null, true)
                }
                ServiceFactory.getLiveMapService(context).loadJourneys(request).getOrNull()
                    ?.firstOrNull { it.id == journey.id || (journey.id == null && it.name == journey.name) }
            }
            if (found == null) {
                listener.onLoadFailed()
            } else {
                listener.onJourneyLoaded(Journey(journey.name, journey.stops.filter { it.location.geoPoint != null }, journey.id).also {
                    it.position = found.position
                    it.previousStop = journey.previousStop
                    it.nextStop = journey.nextStop
                    it.messageCount = journey.messageCount
                })
            }
        }
    }

    companion object {
        private const val TRACK_RANGE_E6 = 50_000
    }
}
