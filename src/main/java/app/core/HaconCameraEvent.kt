package app.core

import android.content.Context
import de.talnolor.data.GeoPoint

/** Where the in-house map's camera settled (buildAsync hands it on). */
class HaconCameraEvent(val center: GeoPoint, val zoom: Float)

/** Builds the camera event of the in-house map's view; null while the view has no size yet. */
fun interface HaconCameraEventSource {
    fun build(context: Context): HaconCameraEvent?
}
