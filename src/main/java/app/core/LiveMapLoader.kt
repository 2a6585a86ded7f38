/*
 * Builds one live-map journey request from the MapViewModel's current state and hands it to the
 * live-map service. The request takes the visible rectangle, filters, product settings, zoom
 * level, selected location and live-map configuration. refresh only cancels the pending-request
 * helper and, on request, empties the journeys LiveData. The loader does not start or store that
 * request itself.
 */
package app.core

import android.app.Application
import android.content.Context
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes.MapHintType
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.pojo.LiveMap
import de.talnolor.utils.AppUtils
import de.talnolor.utils.TalnolorProductsUtils
import kotlinx.coroutines.Job
import kotlin.coroutines.coroutineContext

class LiveMapLoader(val context: Context, val mapViewModel: MapViewModel) {
    val requestHelper = PendingRequest()

    suspend fun loadLiveMapData(): List<Any>? {
        // Without a visible rectangle there is nothing to query, so an empty list is returned and
        // no request is sent.
        val relevantProducts = mapViewModel.visibleRect.value ?: return emptyList()
        val request = LiveMapRequest().apply {
            rect = relevantProducts
            maxJourneys = 256
            setDateTime(null, true)
            periodSize = 30000
            periodStep = 5000
            mapViewModel.liveMapFilter.value?.let { filter ->
                if (!filter.hasJourneyFilter() && !filter.hasLineFilter()) {
                    val productCategories = mapViewModel.productSettings.value?.products ?: emptyList()
                    val productsByFilter = productCategories.filter { it.enabled }.fold(0) { acc, cat -> acc or cat.prodBitsDecimal }
                    // With no zoom level, Float.MAX_VALUE lets every category pass the zoom check.
                    // With enabled bits 0b0011 and zoom-allowed bits 0b0110, the AND gives 0b0010.
                    val productsByZoom = productCategories.filter { it.minZoomlevel <= (mapViewModel.zoomLevel.value ?: Float.MAX_VALUE) }.fold(0) { acc, cat -> acc or cat.prodBitsDecimal }
                    val products = productsByFilter and productsByZoom
                    // An empty product set only posts a hint; the request is still sent with it.
                    if (products == 0) {
                        mapViewModel.postMessage(R.string.haf_error_livemap_check_filter)
                    }
                    setProducts(TalnolorProductsUtils.getProductSetAsString(products))
                }
            }
            productSelection = mapViewModel.productSettings.value?.selection
            lineFilter = mapViewModel.liveMapFilter.value?.lineFilter
            journeyFilter = mapViewModel.liveMapFilter.value?.journeyFilter
            val stationMode = getLiveMap()
            // The station filter needs three things: the configuration allows it, it is either not
            // shown as a button or the user switched it on, and the selected location has type 1.
            val stationFilterPossible = stationMode?.stationFilter == true && (getLiveMap()?.stationFilterAsButton == false || mapViewModel.stationFilterActive.value == true) && mapViewModel.selectedLocation.value?.location?.type == 1
            stationFilter = if (stationFilterPossible) mapViewModel.selectedLocation.value?.location?.stationNumber?.toString() else null
            getLiveMap()?.uicFilter?.let { uicFilter = it }
            if (AppUtils.isDeviceOnline(context)) {
                CommonUtils.updateLiveData(mapViewModel.mapHint, MapHint(MapHintType.LOADING_INDICATOR, mapViewModel.getApplication<Application>().getString(R.string.haf_map_notification_livemap)))
            } else if (!MainConfig.instance.getBoolean("MAP_OFFLINE_INDICATOR", true)) { mapViewModel.postMessage(R.string.haf_error_code_DEVICE_OFFLINE) }
        }
        // A cancelled or missing job yields no journeys
        if (coroutineContext[Job]?.isActive != true) {
            return emptyList()
        }
        val result = ServiceFactory.getLiveMapService(context).loadJourneys(request)
        // A failed result is turned into an empty list, so callers only see null if a successful
        // result carries null.
        return if (result.isFailure) emptyList() else result.getOrNull()
    }

    fun getLiveMap(): LiveMap? {
        return (mapViewModel.mapConfiguration.value)?.liveMapConfiguration
    }

    fun refresh(clear: Boolean) {
        requestHelper.cancel()
        if (clear) {
            CommonUtils.updateLiveData(mapViewModel.journeys, emptyMap())
        }
    }
}
