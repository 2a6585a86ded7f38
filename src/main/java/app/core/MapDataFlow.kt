/*
 * Flow that turns each emitted set of entries into a list of their map data by wrapping the
 * collector in MapIdCollector.
 */
package app.core

import de.talnolor.maps.data.MapData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MapDataFlow(private val upstream: Flow<Set<MapDataEntry>>): Flow<List<MapData>> {

    override suspend fun collect(collector: FlowCollector<List<MapData>>) {
        upstream.collect(MapIdCollector(collector))
    }
}
