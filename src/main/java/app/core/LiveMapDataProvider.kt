package app.core

import android.content.Context
import de.talnolor.maps.data.MapData

/** The map data of the map's [layers] (HandleMapDataContinuation resumes [handleMapData]). */
class LiveMapDataProvider<K, V>(val layers: List<MapLayer>) {
    companion object {
        /**
         * The map data of each enabled layer of [provider] that holds locations, handed to [onData]
         * too; none without a [context].
         */
        @JvmStatic
        suspend fun handleMapData(
            provider: LiveMapDataProvider<*, *>,
            context: Context?,
            onData: ((Map<MapLayer, MapData>) -> Unit)?,
            onLayerData: ((MapData) -> Unit)?,
            unused: Any?,
        ): Any? {
            val result = LinkedHashMap<MapLayer, MapData>()
            if (context == null) return result
            for (layer in provider.layers) {
                val groups = layer.getGroupedLocations().value ?: continue
                if (!layer.enabled) continue
                val data = layer.createMapData(groups, context, HandleMapDataContinuation(provider as LiveMapDataProvider<Any, Any>, null))
                result[layer] = data
                onLayerData?.invoke(data)
            }
            onData?.invoke(result)
            return result
        }
    }
}
