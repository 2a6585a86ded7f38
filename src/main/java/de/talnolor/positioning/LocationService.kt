package de.talnolor.positioning

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.core.content.ContextCompat
import de.talnolor.data.request.CancelableTask
import de.talnolor.positioning.request.LocationServiceRequest
import java.util.concurrent.atomic.AtomicInteger

/**
 * The device's position, from Android's [LocationManager] (GPS and network providers).
 *
 * Callers hand in [LocationServiceRequest]s; each one's listener hears on the main thread about
 * fixes, its timeout or an error. The providers are listened to only while a request runs or a
 * caller holds a binding ([bind]/[release]), which keeps fixes coming between requests so that
 * the next one is answered at once. Get the instance from [LocationServiceFactory].
 */
class LocationService internal constructor(val context: Context) {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    private val mainHandler = Handler(Looper.getMainLooper())
    private val nextBindingId = AtomicInteger(1)

    // The fields below are only touched on the main thread.
    private val running = LinkedHashMap<LocationServiceRequest, Running>()
    private val bindings = HashSet<Int>()
    private var listeningProviders = emptyList<String>()
    private var listeningMinTime = -1L

    /** The best fix seen so far, or null before the first one. */
    @Volatile
    var lastFix: GeoPositioning? = null
        private set

    private class Running(val request: LocationServiceRequest) {
        var delivered = false
        var lastDeliveryElapsed = 0L
        var timeout: Runnable? = null
    }

    private val providerListener = object : LocationListener {
        override fun onLocationChanged(location: Location) = onFix(location)

        override fun onProviderDisabled(provider: String) = onProviderOff()

        override fun onProviderEnabled(provider: String) = updateListening()
    }

    /**
     * Keeps the providers running until [release] is called with the returned id, so that
     * requests made meanwhile are answered from a fresh fix.
     */
    fun bind(): Int {
        val id = nextBindingId.getAndIncrement()
        onMain {
            bindings.add(id)
            updateListening()
        }
        return id
    }

    /** Ends the binding [id] returned by [bind]; unknown ids are ignored. */
    fun release(id: Int) {
        onMain {
            if (bindings.remove(id)) {
                updateListening()
            }
        }
    }

    /**
     * Starts [request]; a request that already runs starts over. A known fix answers at once
     * when the request's constraints accept it. A null request is ignored.
     */
    fun requestLocation(request: LocationServiceRequest?): CancelableTask {
        if (request != null) onMain { start(request) }
        return CancelableTask { cancelRequest(request) }
    }

    /**
     * Asks once for the device's position: a known fix answers at once, otherwise the next fresh
     * one does. Cancelling the returned task stops the request without telling [listener].
     */
    fun getLastLocation(listener: ILocationServiceListener): CancelableTask {
        val request = LocationServiceRequest(listener)
        requestLocation(request)
        return CancelableTask { cancelRequest(request) }
    }

    /** As [getLastLocation], telling only a found fix to [onFound]. */
    fun getLastLocation(onFound: (GeoPositioning) -> Unit): CancelableTask = getLastLocation(object : ILocationServiceListener {
        override fun onLocationFound(positioning: GeoPositioning) = onFound(positioning)
        override fun onError(type: ILocationServiceListener.ErrorType) {}
        override fun onTimeout() {}
    })

    /** Stops [request] without telling its listener; a request that does not run is ignored. */
    fun cancelRequest(request: LocationServiceRequest?) {
        if (request == null) return
        onMain {
            finish(request)
            updateListening()
        }
    }

    private fun start(request: LocationServiceRequest) {
        finish(request)
        val listener = request.listener
        val lm = locationManager
        val present = lm?.allProviders.orEmpty().filter { it in PROVIDERS }
        if (lm == null || present.isEmpty()) {
            post { listener.onError(ILocationServiceListener.ErrorType.ERR_NOT_AVAILABLE) }
            return
        }
        if (present.none { isPermitted(it) }) {
            post { listener.onError(ILocationServiceListener.ErrorType.PERMISSION_DENIED) }
            return
        }
        if (usableProviders().isEmpty()) {
            post { listener.onError(ILocationServiceListener.ErrorType.ERR_NO_PROVIDER) }
            return
        }
        val run = Running(request)
        running[request] = run
        if (request.timeout > 0) {
            val timeout = Runnable {
                if (running[request] === run && !run.delivered) {
                    running.remove(request)
                    updateListening()
                    listener.onTimeout()
                }
            }
            run.timeout = timeout
            mainHandler.postDelayed(timeout, request.timeout)
        }
        val known = knownFix()
        if (known != null && request.acceptsKnownFix(known)) {
            post {
                if (running[request] === run && !run.delivered) {
                    deliver(run, known)
                }
            }
        }
        updateListening()
    }

    private fun finish(request: LocationServiceRequest) {
        running.remove(request)?.timeout?.let { mainHandler.removeCallbacks(it) }
    }

    private fun deliver(run: Running, fix: GeoPositioning) {
        run.delivered = true
        run.lastDeliveryElapsed = SystemClock.elapsedRealtime()
        run.timeout?.let { mainHandler.removeCallbacks(it) }
        run.timeout = null
        if (!run.request.isRepeating) {
            running.remove(run.request)
            updateListening()
        }
        run.request.listener.onLocationFound(fix)
    }

    private fun onFix(location: Location) {
        val fix = GeoPositioning.of(location)
        val last = lastFix
        val better = last == null || isBetter(fix, last)
        if (better) {
            lastFix = fix
        }
        val now = SystemClock.elapsedRealtime()
        for (run in running.values.toList()) {
            if (running[run.request] !== run) continue
            // A request still waiting takes any fresh fix; the others only better ones, at most
            // one per interval.
            if (!run.delivered || (better && now - run.lastDeliveryElapsed >= run.request.interval)) {
                deliver(run, fix)
            }
        }
    }

    private fun onProviderOff() {
        if (listeningProviders.any { locationManager?.isProviderEnabled(it) == true }) {
            updateListening()
            return
        }
        val cut = running.values.toList()
        cut.forEach { finish(it.request) }
        updateListening()
        cut.forEach { it.request.listener.onError(ILocationServiceListener.ErrorType.SERVICE_DISCONNECTED) }
    }

    /** Registers with the providers as the running requests and bindings need, or unregisters. */
    private fun updateListening() {
        val lm = locationManager ?: return
        val providers = if (running.isEmpty() && bindings.isEmpty()) emptyList() else usableProviders()
        val minTime = when {
            running.values.any { !it.request.isRepeating } -> 0L
            running.isNotEmpty() -> running.values.minOf { it.request.interval }.toLong()
            else -> BINDING_INTERVAL_MS
        }
        if (providers == listeningProviders && (providers.isEmpty() || minTime == listeningMinTime)) return
        if (listeningProviders.isNotEmpty()) {
            lm.removeUpdates(providerListener)
        }
        listeningProviders = providers.filter {
            try {
                lm.requestLocationUpdates(it, minTime, 0f, providerListener, Looper.getMainLooper())
                true
            } catch (e: SecurityException) {
                false
            } catch (e: IllegalArgumentException) {
                false
            }
        }
        listeningMinTime = minTime
    }

    /** The enabled providers whose permission the app holds. */
    private fun usableProviders(): List<String> {
        val lm = locationManager ?: return emptyList()
        return PROVIDERS.filter {
            isPermitted(it) && try {
                lm.isProviderEnabled(it)
            } catch (e: IllegalArgumentException) {
                false
            }
        }
    }

    private fun isPermitted(provider: String): Boolean {
        fun granted(permission: String) =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        return granted(Manifest.permission.ACCESS_FINE_LOCATION) ||
            (provider != LocationManager.GPS_PROVIDER && granted(Manifest.permission.ACCESS_COARSE_LOCATION))
    }

    /** The newest of the remembered fix and the providers' last known ones. */
    private fun knownFix(): GeoPositioning? {
        val lm = locationManager
        var best = lastFix
        for (provider in usableProviders()) {
            val location = try {
                lm?.getLastKnownLocation(provider)
            } catch (e: SecurityException) {
                null
            } ?: continue
            val fix = GeoPositioning.of(location)
            if (best == null || fix.ageMillis() < best.ageMillis()) {
                best = fix
            }
        }
        return best
    }

    /**
     * A new fix replaces the last one unless the last one is less than [SIGNIFICANT_AGE_MS]
     * older, came from another provider and is more accurate.
     */
    private fun isBetter(fix: GeoPositioning, last: GeoPositioning): Boolean {
        if (fix.provider == last.provider) return true
        if (last.ageMillis() - fix.ageMillis() >= SIGNIFICANT_AGE_MS) return true
        if (last.accuracy < 0) return true
        return fix.accuracy in 0..last.accuracy
    }

    private fun post(block: () -> Unit) {
        mainHandler.post(block)
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    private companion object {
        val PROVIDERS = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)

        /** How often the providers report while only bindings keep them running. */
        const val BINDING_INTERVAL_MS = 5_000L

        const val SIGNIFICANT_AGE_MS = 10_000L
    }
}
