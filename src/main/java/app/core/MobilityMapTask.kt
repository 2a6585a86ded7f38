package app.core

import android.content.Context
import de.talnolor.data.GeoRect
import de.talnolor.data.Location
import de.talnolor.maps.LocationParams
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MobilityMapConfiguration
import core.base.maps.settings.MapSettingsProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/** Hands the mobility locations a [MobilityMapTask] found to its [layer]. */
class MobilityMapCallback(private val layer: MobilityMapLayer) {
    fun onResult(locations: List<LocationParams>) {
        layer.mobilityData.value = locations
    }
}

/**
 * Loads the mobility locations (sharing vehicles and stations) of the area [boundingBox] (
 * MobilityMapLayer): the points of the map's GeoJSON layer (setting MAP_URL_LAYER) in the sublayer
 * [filter], "mobility" when none is set. It starts once its creator set [filter], on the main
 * thread, and ends early when [interrupt]ed.
 */
class MobilityMapTask(
    private val context: Context,
    private val callback: MobilityMapCallback,
    private val configuration: MobilityMapConfiguration,
    private val settings: MapSettingsProvider,
    private val boundingBox: GeoRect?,
    private val zoom: Float,
) {
    /** The sublayer of mobility locations asked for, or null for all of them. */
    var filter: String? = null

    /** Called once the load ended, whether it found something or not. */
    var onDone: (() -> Unit)? = null

    private val job: Job = CoroutineScope(Dispatchers.Main).launch {
        yield()
        if (!hasWork()) {
            onDone?.invoke()
            return@launch
        }
        val url = MapConfiguration().urlLayer!!
        val request = LayerRequest(zoom.toInt(), boundingBox!!.lowerLeft, boundingBox.upperRight, listOf(filter ?: LAYER))
        val points = withContext(Dispatchers.IO) {
            UrlLayerLoader(if (UrlUtils.hasParameter(url, "layer")) url else "$url&layer=").fetchFeatures(context, request)
        }.flatMap { it.points }
        callback.onResult(points.map { LocationParams(Location("", geoPoint = it)) })
        onDone?.invoke()
    }

    /** Whether there is an area and a layer to load the mobility map of. */
    fun hasWork(): Boolean = configuration.enabled && boundingBox != null && MapConfiguration().urlLayer != null

    fun interrupt() {
        job.cancel()
        onDone?.invoke()
    }

    companion object {
        const val LAYER = "mobility"
    }
}
