package app.core

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.utils.AppUtils
import java.lang.ref.WeakReference

/**
 * Puts [layer] on [map] in place of the layer shown before, unless cancelled first, and has
 * [camera] zoom to [bounds] when given (DeferredAction2 kind 12). The callback, held weakly, hears
 * whether the layer was shown.
 */
class MapLayerLoader(
    val map: LayerHost,
    val camera: MapViewModel,
    val layer: Layer,
    val bounds: GeoPoint?,
    callback: Callback?,
) {
    /** Locations drawn together on a map. */
    class Layer(val locations: List<Location>)

    /** A map that layers are put on. */
    interface LayerHost {
        fun addLayer(layer: Layer)

        fun removeLayer(layer: Layer)
    }

    fun interface Callback {
        fun onLoaded(loaded: Boolean)
    }

    val callbackRef: WeakReference<Callback>? = callback?.let { WeakReference(it) }

    @Volatile
    var cancelled = false
        private set

    fun cancel() {
        cancelled = true
    }

    /** Swaps [previous] (none when null) for this layer on the UI thread. */
    fun show(previous: Layer?) = AppUtils.runOnUiThread(DeferredAction2(12, this, previous))
}
