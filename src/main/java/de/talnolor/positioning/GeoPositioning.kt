package de.talnolor.positioning

import android.location.Location
import android.os.SystemClock
import kotlin.math.ceil

/**
 * One position fix of the device.
 *
 * @property latitude degrees north
 * @property longitude degrees east
 * @property accuracy radius of 68 % confidence in whole meters (rounded up), or -1 when the
 * provider gave none
 * @property time wall-clock time of the fix in milliseconds since the epoch
 * @property elapsedRealtimeMillis the fix's time on the [SystemClock.elapsedRealtime] clock, or
 * -1 when the provider gave none
 * @property provider name of the provider that made the fix
 */
class GeoPositioning(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Int,
    val time: Long,
    val elapsedRealtimeMillis: Long,
    val provider: String?,
) {

    /** Age of the fix in milliseconds at [nowElapsedMillis] (elapsed-realtime clock). */
    fun ageMillis(nowElapsedMillis: Long = SystemClock.elapsedRealtime()): Long =
        if (elapsedRealtimeMillis >= 0) {
            nowElapsedMillis - elapsedRealtimeMillis
        } else {
            System.currentTimeMillis() - time
        }

    /** The position as a micro-degree point. */
    val point: de.talnolor.data.GeoPoint
        get() = de.talnolor.data.GeoPoint((latitude * 1e6).toInt(), (longitude * 1e6).toInt())

    override fun toString(): String = "GeoPositioning($latitude, $longitude, ±$accuracy m, $provider)"

    companion object {
        /** The fix of an Android [Location]. */
        @JvmStatic
        fun of(location: Location): GeoPositioning = GeoPositioning(
            location.latitude,
            location.longitude,
            if (location.hasAccuracy()) ceil(location.accuracy.toDouble()).toInt() else -1,
            location.time,
            if (location.elapsedRealtimeNanos > 0) location.elapsedRealtimeNanos / 1_000_000 else -1,
            location.provider,
        )
    }
}
