/*
 * A map layer that loads mobility locations with a MobilityMapTask and shows them as a single
 * marker group. Changes to the view model's zoom, filter, settings or bounding box each restart
 * loading. The running task is interrupted, and a new one is built from the current values. If
 * that task has work, a loading notification is shown. Whatever is posted to mobilityData reaches
 * getGroupedLocations through a mapping that wraps the list as one group.
 */
package app.core

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.android.map.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.LocationParams
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapData

class MobilityMapLayer(
    private val mapViewModel: MapViewModel,
    private val mapConfiguration: MapConfiguration
) : MapLayer() {

    /**
     * Only the latest task is kept, so refresh and cancel can interrupt it.
     */
    private var activeTask: MobilityMapTask? = null
    private val _mobilityData = MutableLiveData<List<LocationParams>>()
    val mobilityData: MutableLiveData<List<LocationParams>> = _mobilityData
    // all loaded mobility locations form a single group
    private val groupedMobilityLocations: LiveData<List<List<LocationParams>>> = _mobilityData.map {
        listOf(it)
    }
    /**
     * A missing mobility configuration disables the layer, the same as one marked not enabled.
     */
    override val enabled: Boolean = mapConfiguration.mobilityMapConfiguration?.enabled == true

    override fun getGroupedLocations(): LiveData<List<List<LocationParams>>> = groupedMobilityLocations

    override fun createMapData(
        data: List<List<LocationParams>>,
        context: Context,
        callback: HandleMapDataContinuation
    ): MapData {
        return MapData(locationParams = data)
    }

    override fun collectMarkerStyleIds(data: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        val locations = data as List<LocationParams>
        // Each location is paired with its marker style template id, in the same order, so index i
        // of both lists refers to the same location.
        return Pair(locations, locations.map { it.location.mapMarkerContentStyleTemplateId })
    }

    private fun refreshMobilityMap(context: Context) {
        val currentMobilityMapConfig = mapConfiguration.mobilityMapConfiguration
        val currentMobilityMapSettings = mapViewModel.settings.value
        val currentZoom = mapViewModel.zoom.value
        // If configuration, settings or zoom is missing, no new task starts and any running task
        // keeps going.
        if (currentMobilityMapConfig != null && currentMobilityMapSettings != null && currentZoom != null) {
            activeTask?.interrupt()
            val newTask = MobilityMapTask(
                context,
                MobilityMapCallback(this),
                currentMobilityMapConfig,
                currentMobilityMapSettings,
                mapViewModel.boundingBox.value,
                currentZoom
            )
            // The filter is set after construction and may be null.
            newTask.filter = mapViewModel.filter.value
            if (newTask.hasWork()) {
                mapViewModel.showLoadingNotification(R.string.haf_map_notification_loading, newTask)
            }
            activeTask = newTask
        }
    }

    override fun cancel() {
        super.cancel()
        activeTask?.interrupt()
    }

    override fun observeSources(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        onItemsAdded: (views: TrackedViews) -> Unit,
        onItemsRemoved: (MapMarker) -> Unit
    ) {
        super.observeSources(context, lifecycleOwner, onItemsAdded, onItemsRemoved)
        // Observing a LiveData that already holds a value delivers it at once, so these four
        // observers can trigger several refreshes in a row, each interrupting the task before it.
        mapViewModel.zoom.observe(lifecycleOwner) { refreshMobilityMap(context) }
        mapViewModel.filter.observe(lifecycleOwner) { refreshMobilityMap(context) }
        mapViewModel.settings.observe(lifecycleOwner) { refreshMobilityMap(context) }
        mapViewModel.boundingBox.observe(lifecycleOwner) { refreshMobilityMap(context) }
    }
}
