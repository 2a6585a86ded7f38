/*
 * Suspending helper that passes a camera event's zoom and the given points to the view model's
 * content loader, running the load on Dispatchers.Default.
 */
package app.core

import de.talnolor.data.GeoPoint
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.events.CameraEvent

import android.app.Application

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun cameraEventCoroutine(model: MapViewModel, tw: MapContentRequest, event: CameraEvent, points: List<GeoPoint>) {
    val loader = model.contentLoader
    val application = model.getApplication<Application>()
    // A missing zoom becomes -1, and a zoom of 12.7 is truncated to 12 by toInt.
    val zoom = event.zoom?.toInt() ?: -1
    withContext(Dispatchers.Default) {
        loader.load(tw, zoom, application, points)
    }
}
