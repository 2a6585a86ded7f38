/*
 * Forwards each set downstream as a list of its entries' map data, in the set's iteration order.
 */
package app.core

import de.talnolor.maps.data.MapData
import kotlinx.coroutines.flow.FlowCollector

class MapIdCollector(private val collector: FlowCollector<List<MapData>>): FlowCollector<Set<MapDataEntry>> {
    override suspend fun emit(value: Set<MapDataEntry>) {
        collector.emit(value.map { it.mapData })
    }
}
