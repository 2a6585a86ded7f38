package app.core

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import de.talnolor.maps.LocationParams
import de.talnolor.maps.data.MapData

/** The markers a layer put on the map. */
class TrackedViews(val locations: List<LocationParams>, val mapData: MapData)

/** A marker on the map. */
typealias MapMarker = MapMarkerBase

/**
 * A layer of locations on the map (MobilityMapLayer): once its sources are observed, each
 * new group of locations it holds becomes its map data and goes to the map as markers.
 */
abstract class MapLayer {
    /** Whether the layer shows anything. */
    open val enabled: Boolean get() = true

    /** The layer's locations, in groups. */
    abstract fun getGroupedLocations(): LiveData<List<List<LocationParams>>>

    abstract fun createMapData(data: List<List<LocationParams>>, context: Context, callback: HandleMapDataContinuation): MapData

    /** The marker style ids of [data], or null when the layer has none. */
    open fun collectMarkerStyleIds(data: Any?): Any? = null

    /** The map data of the layer's last groups, or null. */
    var mapData: MapData? = null
        private set

    private var context: Context? = null
    private var onItemsAdded: ((TrackedViews) -> Unit)? = null
    private var cancelled = false

    /** The layer stops: it hands nothing more to the map. */
    open fun cancel() {
        cancelled = true
    }

    /** Hands each new group of the layer's locations to [onItemsAdded] while [lifecycleOwner] lives. */
    open fun observeSources(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        onItemsAdded: (views: TrackedViews) -> Unit,
        onItemsRemoved: (MapMarker) -> Unit
    ) {
        this.context = context
        this.onItemsAdded = onItemsAdded
        cancelled = false
        getGroupedLocations().observe(lifecycleOwner) { refresh() }
    }

    /** Hands the layer's current locations to the map again. */
    fun refresh() {
        val groups = getGroupedLocations().value ?: return
        val context = context ?: return
        if (cancelled || !enabled) return
        val data = createMapData(groups, context, HandleMapDataContinuation(LiveMapDataProvider(listOf(this)), null))
        mapData = data
        onItemsAdded?.invoke(TrackedViews(groups.flatten(), data))
    }
}
