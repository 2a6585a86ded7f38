package de.talnolor.googlemap.component

import com.google.android.gms.maps.GoogleMap
import de.talnolor.maps.MapAnimationCallback

/** Passes the end of [request]'s camera animation on to [callback]. */
class CameraAnimationCallback(private val request: GoogleMapComponent.CameraRequest, private val callback: MapAnimationCallback) :
    GoogleMap.CancelableCallback {
    override fun onFinish() = callback.onFinish()
    override fun onCancel() = callback.onCancel()
}
