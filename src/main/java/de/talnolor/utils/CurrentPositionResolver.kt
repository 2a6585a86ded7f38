package de.talnolor.utils

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import app.core.HciClient
import app.core.LocationServiceDialogs
import app.core.PositionResolverTask
import com.google.gson.JsonObject
import de.talnolor.android.R
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationServiceRequest
import de.talnolor.hci.model.HCIServiceMethod

/**
 * Finds the device's position and turns it into a place through the server's reverse lookup:
 * the nearest stop ([mode] 0) or the nearest place of any kind (any other mode). The answer
 * reaches [handler] on the main thread, together with [tag]; nothing arrives after [cancel].
 * Without the location permission it asks for it through [permissionLauncher], when there is one.
 */
class CurrentPositionResolver(
    @JvmField val context: ComponentActivity,
    private val permissionLauncher: ActivityResultLauncher<Array<String>>?,
    @JvmField val tag: Any?,
    @JvmField val handler: ResultHandler,
    private val mode: Int,
) {
    /** What the resolver tells its caller. */
    interface ResultHandler {
        fun onPositionResolved(place: Location, tag: Any?)

        fun onResultError(error: String, exception: Throwable?)

        fun onCanceled()

        fun onPermissionRequest()
    }

    @JvmField val locationService: LocationService = LocationServiceFactory.getLocationService(context)
    @JvmField @Volatile var cancelled = false
    @JvmField @Volatile var resolved = false
    @JvmField var progressEnabled = true
    @JvmField var showErrorDialog = false
    @JvmField var progressDialog: ProgressDialog? = null
    @JvmField var serviceError = false
    @JvmField var positionError = false
    @JvmField var permissionDenied = false

    val isCancelled: Boolean
        get() = cancelled

    /** Receives the fix of the position request. */
    @JvmField
    val listener = Listener()

    inner class Listener : ILocationServiceListener {
        override fun onLocationFound(positioning: GeoPositioning) = lookUp(positioning)

        override fun onError(type: ILocationServiceListener.ErrorType) {
            if (type == ILocationServiceListener.ErrorType.PERMISSION_DENIED) permissionDenied = true else serviceError = true
            fail(context.getString(R.string.haf_error_current_position), null)
        }

        override fun onTimeout() {
            positionError = true
            fail(context.getString(R.string.haf_error_current_position), null)
        }

        /** Hands [place], found for [tag], to the handler; no place is a failure. */
        fun onLocationResolved(place: Location?, tag: Any?) {
            if (cancelled) return
            if (place == null) return fail(context.getString(R.string.haf_error_current_position), null)
            resolved = true
            reset()
            handler.onPositionResolved(place, tag)
        }
    }

    private val request = LocationServiceRequest(listener).setTimeout(TIMEOUT_MILLIS)

    fun setShowErrorDialog(show: Boolean): CurrentPositionResolver = apply { showErrorDialog = show }

    fun setShowWaitDialog(show: Boolean): CurrentPositionResolver = apply { progressEnabled = show }

    /** Starts finding the position; the wait dialog shows meanwhile when enabled. */
    fun startOnNewThread() {
        Thread({ start() }, "CurrentPositionResolver").start()
    }

    private fun start() {
        if (cancelled) return
        if (!LocationPermissionChecker(context).isAnyPermissionGranted()) {
            permissionDenied = true
            AppUtils.runOnUiThread {
                if (cancelled) return@runOnUiThread
                val launcher = permissionLauncher
                if (launcher != null) {
                    handler.onPermissionRequest()
                    launcher.launch(LocationPermissionChecker(context).permissions)
                } else {
                    fail(context.getString(R.string.haf_error_current_position_permission), null)
                }
            }
            return
        }
        AppUtils.runOnUiThread { showProgress() }
        locationService.requestLocation(request)
    }

    /** The cancelable "waiting for GPS" dialog ([PositionResolverTask] kind 0). */
    private fun showProgress() {
        if (cancelled || context.isFinishing) return
        PositionResolverTask(this, 0).run()
    }

    /** Takes the wait dialog down. */
    fun reset() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    private fun lookUp(positioning: GeoPositioning) {
        if (cancelled) return
        ConcurrencyUtils.runOnBackgroundThread {
            try {
                val place = toLocation(context, positioning, mode == 0)
                AppUtils.runOnUiThread {
                    if (!cancelled) {
                        resolved = true
                        reset()
                        handler.onPositionResolved(place, tag)
                    }
                }
            } catch (e: Exception) {
                AppUtils.runOnUiThread { fail(ErrorMessageFormatter.formatErrorForOutput(context, e).toString(), e) }
            }
        }
    }

    private fun fail(message: String, exception: Throwable?) {
        if (cancelled) return
        reset()
        if (showErrorDialog && !context.isFinishing) {
            PositionResolverTask(this, 1).run()
        }
        handler.onResultError(message, exception)
    }

    /** The answer to the permission request: a grant starts the search again, a refusal ends it. */
    fun onPermissionStateChange(perms: Map<String, Boolean>) {
        if (cancelled || resolved || !permissionDenied) return
        if (perms.values.any { it }) {
            permissionDenied = false
            startOnNewThread()
        } else fail(context.getString(R.string.haf_error_current_position_permission), null)
    }

    /** Stops the search; the handler hears [ResultHandler.onCanceled] and nothing else. */
    fun cancel() {
        if (cancelled) return
        cancelled = true
        locationService.cancelRequest(request)
        AppUtils.runOnUiThread {
            reset()
            handler.onCanceled()
        }
    }

    companion object {
        private const val TIMEOUT_MILLIS = 30_000L

        /** The type of a place that stands for the device's position. */
        const val TYPE_CURRENT_POSITION = 98

        /** The nearest stop to [positioning] from the server's reverse lookup. Blocks. */
        @JvmStatic
        fun toLocation(context: Context, positioning: GeoPositioning): Location = toLocation(context, positioning, true)

        /**
         * The place the server's reverse lookup finds nearest to [positioning] (a stop when
         * [stopsOnly]); with no match, the position itself as a place.
         */
        @JvmStatic
        fun toLocation(context: Context, positioning: GeoPositioning, stopsOnly: Boolean): Location {
            val point = GeoPoint(positioning.latitude, positioning.longitude)
            val request = JsonObject().apply {
                add("pos", HciClient.coord(point, positioning.accuracy))
                addProperty("stopsOnly", stopsOnly)
                addProperty("maxLoc", 1)
            }
            val found = HciClient.toLocations(HciClient.call(context, HCIServiceMethod.REVERSE_LOOKUP, request)).firstOrNull()
            return found?.copy(wasCurrentPosition = true) ?: Location(
                name = context.getString(R.string.haf_current_position),
                type = TYPE_CURRENT_POSITION,
                geoPoint = point,
                wasCurrentPosition = true,
            )
        }
    }
}
