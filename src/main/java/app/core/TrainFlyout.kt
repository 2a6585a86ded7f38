package app.core

import android.content.Context
import de.talnolor.data.Journey
import de.talnolor.map.viewmodel.MapViewModel

/**
 * The map flyout of one journey: shows the journey alone or with its options, and, when the live
 * map shows routes by itself, the journey's route once it is found.
 */
class TrainFlyout(
    @JvmField val context: Context,
    @JvmField val mapViewModel: MapViewModel,
    @JvmField val liveMap: LiveMap?,
    @JvmField val journeyProvider: JourneyProvider,
    @JvmField val presenter: JourneyPresenter,
    @JvmField val journeyOptions: RouteOptions,
    @JvmField val showSingleJourney: Boolean,
) {
    /** The live map's settings that concern the flyout. */
    class LiveMap(@JvmField val autoShowRoute: Boolean)

    interface JourneyProvider {
        val journey: Journey
    }

    /** Draws the flyout's journey. */
    interface JourneyPresenter {
        fun showJourneyOnly(journey: Journey)
        fun showJourney(journey: Journey, options: RouteOptions)
    }

    @JvmField var routeJourney: Journey? = null
    @JvmField var routeRequested = false
    @JvmField var trackingTask: TrackingTask? = null

    /** Shows the journey once the map is loaded. */
    fun show(): Runnable = DispatchRunnable3(this, 8)

    /** Shows a found route and moves the camera to it. */
    inner class AutoShowCallback : TrackingTask.Callback {
        override fun onRoute(route: Journey?) {
            routeJourney = route ?: return
            mapViewModel.showRoute(route, RouteOptions(true))
            mapViewModel.zoomToRoute(route, RouteOptions(true))
        }
    }
}
