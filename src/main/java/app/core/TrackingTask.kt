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
}
