package haf

import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.Observer
import de.talnolor.android.map.R
import de.talnolor.data.Journey
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.tracking.Webbug

// What the live map's vehicle flyout (TrainFlyout) works with.

/** Whether the map follows a tracked vehicle. */
enum class FollowMode { NONE, FOLLOW }

/** How a journey's route is drawn: [animated], in [color] (null for the product's), with line [width]. */
class JourneyDrawOptions(val animated: Boolean, val color: Int?, val width: Int)

/** Hears a journey loaded with its vehicle's position, or that none could be had. */
interface JourneyLoadListener {
    fun onJourneyLoaded(journey: Journey)
    fun onLoadFailed()
}

/** The product style of the live map's vehicles: the live map's product category a journey's vehicle belongs to, and its icon. */
class ProductStyleProvider(private val products: List<LiveMapProduct>, private val productMask: (Journey) -> Int) {
    /** A product's style: whether a journey with messages shows their hint, and from which zoom its vehicles show. */
    class ProductStyle(val drawHimHint: Boolean, val minZoomlevel: Int)

    /** A vehicle's icon: a drawable resource, else a bitmap. */
    class ProductIcon(val resId: Int, val bitmap: Bitmap?)

    /** The style of [journey]'s product, or null when no category holds it. */
    fun getProduct(journey: Journey): ProductStyle? =
        products.firstOrNull { it.prodBitsDecimal and productMask(journey) != 0 }?.let { ProductStyle(true, it.minZoomlevel.toInt()) }

    fun getIcon(style: ProductStyle, journey: Journey, selected: Boolean): ProductIcon = ProductIcon(R.drawable.haf_livemap_vehicle, null)
}

/** The vehicle the live map tracks, and whether its camera follows the vehicle's position. */
class JourneyTracker(private val mapViewModel: MapViewModel, val positionTrackingEnabled: Boolean = true) {
    class TrackingState {
        @JvmField var followingPosition = false
    }

    class TrackedJourney(val journey: Journey)

    val trackingState = TrackingState()

    var trackedJourney: TrackedJourney? = null
        private set

    /** Tracks [journey]; null ends tracking and following. */
    @Synchronized
    fun setTrackedJourney(journey: TrackedJourney?) {
        trackedJourney = journey
        if (journey == null) trackingState.followingPosition = false
    }

    /** Moves the camera to [journey]'s vehicle at [zoomLevel] (none below 0). */
    fun zoomToJourney(journey: Journey, zoomLevel: Int) {
        val position = journey.position ?: return
        mapViewModel.zoomTo(ZoomPositionBuilder().setBoundsValue(position).setIsAnimated(true).setZoomValue(zoomLevel.toFloat().takeIf { it > 0 }))
    }
}

/** The vehicle was found: the map follows it. */
class PursuitSuccessCallback(private val listener: TrainFlyout.PursuitClickListener, private val view: View) : TrainFlyout.OnSuccessCallback {
    override fun onSuccess() {
        val flyout = listener.flyout
        val journey = flyout.nearbyParams.journey
        synchronized(flyout.journeyTracker) {
            flyout.journeyTracker.setTrackedJourney(JourneyTracker.TrackedJourney(journey))
            flyout.journeyTracker.trackingState.followingPosition = true
        }
        flyout.mapViewModel.followMode.value = FollowMode.FOLLOW
        flyout.mapViewModel.journeyTracking.value = true
        flyout.mapViewModel.trackedJourneyName.value = journey.name
        flyout.progressBar?.visibility = View.GONE
        flyout.recenterButton?.icon = flyout.defaultIcon
        Webbug.trackEvent("mapflyout-followmode-enabled")
        view.isSelected = true
    }
}

/** The flyout's click listeners; [kind] 6 is the recenter button, which finds the vehicle again and moves the map to it. */
class ClickHandler2(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            6 -> {
                val flyout = target as TrainFlyout
                flyout.recenterJourney(object : TrainFlyout.OnSuccessCallback {
                    override fun onSuccess() {
                        flyout.progressBar?.visibility = View.GONE
                        flyout.recenterButton?.icon = flyout.defaultIcon
                    }
                })
            }
        }
    }
}

/** The flyout's observers; [kind] 10 marks the pursuit button while the map follows the vehicle. */
class DispatchObserver(private val target: Any, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            10 -> (target as TrainFlyout).buttonBarView.findViewById<View>(R.id.button_map_flyout_livemap_train_position)?.isSelected =
                value == FollowMode.FOLLOW
        }
    }
}

/**
 * The flyout's tasks; [kind] 8 runs once the map is loaded: the vehicle's journey is selected and
 * a task made to find the vehicle again, which loads its route at once when the live map shows
 * routes by itself.
 */
class DispatchRunnable3(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            8 -> {
                val flyout = target as TrainFlyout
                flyout.mapViewModel.selectJourney(flyout.nearbyParams.journey)
                val task = flyout.trackingTask ?: app.core.TrackingTask(flyout.context).also { flyout.trackingTask = it }
                if (flyout.selectedJourney == null && flyout.liveMap?.autoShowRoute == true) {
                    flyout.waitingForRoute = true
                    task.trackJourney(flyout, flyout.nearbyParams.journey, flyout.JourneyCallback())
                }
            }
        }
    }
}
