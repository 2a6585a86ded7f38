/*
 * Keeps the map following the device position during a quick walk and undoes all follow-mode state
 * when following ends or the host is paused. Construction registers a lifecycle observer. A pause
 * stops following, and the next resume then calls onStop. Location fixes from locationRequest
 * reach QuickWalkLocationListener, which drives this handler through active, firstFix, bearing and
 * stop. stopFollowing is the one exit path: it resets the flags, notifies both callbacks, cancels
 * the request, puts the bearing mode back to REGULAR, drops the compass listeners, narrows the
 * route and clears the custom marker.
 */
package de.talnolor.maps.utils

import android.content.Context
import android.hardware.SensorManager
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapData
import de.talnolor.positioning.BearingProvider
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationServiceRequest
import app.core.AppHelpers
import app.core.DialogClickHandlers
import maproute.updateRouteWidth
import app.core.MapConfig

class FollowCurrentPositionHandler(
    override val mapViewModel: MapViewModel,
    val lifecycleOwner: LifecycleOwner,
    val context: Context,
    val mapData: MapData?,
    val onStop: () -> Unit,
    val onFollowingChanged: (isFollowing: Boolean) -> Unit
) : app.core.QuickWalkController {

    /**
     * updateRouteWidth uses these when leaving follow mode, going from followRouteWidth back to
     * routeWidth over animationDuration.
     */
    val routeWidth = context.resources.getDimension(R.dimen.haf_map_route_width)
    val followRouteWidth = context.resources.getDimension(R.dimen.haf_map_route_width_in_follow_mode)
    val animationDuration = context.resources.getInteger(R.integer.haf_map_animation_duration).toLong()

    /**
     * When true, the next poor-accuracy report shows the warning dialog once and then clears this
     * flag, so later reports stay silent.
     */
    var compassWarningPending = false

    val compassAccuracyListener = BearingProvider.CompassAccuracyListener { accuracy ->
        if (compassWarningPending) {
            when (accuracy) {
                // Only these three statuses warn; a medium or high accuracy report leaves the
                // warning pending.
                SensorManager.SENSOR_STATUS_UNRELIABLE, SensorManager.SENSOR_STATUS_NO_CONTACT, SensorManager.SENSOR_STATUS_ACCURACY_LOW -> {
                    AlertDialog.Builder(context)
                        .setMessage(R.string.haf_low_compass_accuracy)
                        .setPositiveButton(R.string.haf_ok, DialogClickHandlers(0))
                        .show()
                    compassWarningPending = false
                }
            }
        }
    }

    var wasPaused = false
    /**
     * Backs firstFix, so the listener's value is stored here, and stopFollowing resets it to null.
     */
    var inaccurateSince: Long? = null
    var following = false
    /**
     * Written by bearingListener on each compass change and read by the quick-walk listener.
     */
    override var bearing: Float = 0f

    val bearingListener = BearingProvider.BearingChangeListener { newBearing, _ ->
        bearing = newBearing
    }

    /**
     * The listener gets this handler, so fixes are routed back into it; stopFollowing cancels this
     * same instance.
     */
    val locationRequest = LocationServiceRequest(app.core.QuickWalkLocationListener(this)).setInterval(100)

    // The quick walk's fixes go through QuickWalkLocationListener, which drives this handler as its QuickWalkController.
    override val active: Boolean get() = following
    /**
     * Has no storage of its own: reads and writes go straight to inaccurateSince.
     */
    override var firstFix: Long?
        get() = inaccurateSince
        set(value) { inaccurateSince = value }
    override fun stop() = stopFollowing()

    init {
        val lifecycleObserver = object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                // Set before stopping so that the next resume calls onStop, even if nothing was
                // being followed.
                wasPaused = true
                stopFollowing()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                if (wasPaused) {
                    wasPaused = false
                    onStop()
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                // Removing itself on destroy stops the lifecycle from keeping this handler
                // referenced.
                lifecycleOwner.lifecycle.removeObserver(this)
            }
        }
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }

    // WalkClickListener: stops following the position (kind 5, the quick walk's full route).
    fun cancelFollow() = stopFollowing()

    fun stopFollowing() {
        // This guard means repeat calls from a pause, cancelFollow or stop do nothing after the
        // first one, so callbacks fire once per follow session.
        if (following) {
            following = false
            inaccurateSince = null
            onFollowingChanged(false)
            onStop()
            LocationServiceFactory.getLocationService(context).cancelRequest(locationRequest)
            AppHelpers.updateValue(mapViewModel.bearingUpdateMode, BearingUpdateMode.REGULAR)
            BearingProvider.getInstance(context).deregisterListener(bearingListener)
            BearingProvider.getInstance(context).removeAccuracyListener(compassAccuracyListener)

            // When there is no map data, the route width is left unchanged.
            mapData?.let {
                updateRouteWidth(it, followRouteWidth, routeWidth, animationDuration)
            }

            // The flag defaults to true, so the marker style is reset unless the config turns it
            // off.
            if (MapConfig.instance.getBoolean("QUICK_WALK_CUSTOM_POSITION_MARKER", true)) {
                AppHelpers.updateValue(mapViewModel.positionMarkerStyle, null)
            }
        }
    }

    companion object {
        @JvmField
        val quickWalkMaxAccuracy = MainConfig.instance.properties.getIntProperty("QUICK_WALK_BUTTON_FLYOUT_MAX_ACCURACY", 50)
    }

}
