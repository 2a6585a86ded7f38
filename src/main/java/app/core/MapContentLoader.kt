package app.core

import android.app.Application
import androidx.lifecycle.MutableLiveData
import de.talnolor.data.GeoPoint

/** What the map loads for the area in view (cameraEventCoroutine): its points show from [minZoom] on. */
class MapContentRequest(val minZoom: Int = 0)

/** Loads the map's content: the points in view that a request shows at the camera's zoom (-1 when unknown shows none). */
class MapContentLoader {
    val content = MutableLiveData<List<GeoPoint>>(emptyList())

    fun load(request: MapContentRequest, zoom: Int, application: Application, points: List<GeoPoint>) {
        content.postValue(if (zoom >= 0 && zoom >= request.minZoom) points else emptyList())
    }
}
