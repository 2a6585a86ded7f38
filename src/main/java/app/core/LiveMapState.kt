/*
 * Holds the live map settings shown to the user together with the loaded LiveMap, and zugPosModes
 * turns that map's mode names into parsed modes.
 */
package app.core

import de.talnolor.data.TalnolorDataTypes
import de.talnolor.maps.pojo.LiveMap
import de.talnolor.maps.pojo.LiveMapProduct

data class LiveMapState(
    val strID: String?,
    val zugPosMode: TalnolorDataTypes.ZugPosMode,
    val lineNetworkLayerEnabled: Boolean,
    val products: List<LiveMapProduct>,
    val showTrainNumber: TrainNumberVisibility,
    val enabled: Boolean,
    val liveMap: LiveMap?,
) {
    enum class TrainNumberVisibility {
        NotAvailable,
        Activated,
        Deactivated
    }

    val zugPosModes: List<TalnolorDataTypes.ZugPosMode>
        get() {
            // A null liveMap gives an empty list, and names for which parseZugPosMode returns null
            // are dropped.
            return liveMap?.zugposModes
                ?.mapNotNull { liveMapName -> ViewModelScopes.parseZugPosMode(liveMapName) }
                .orEmpty()
        }
}
