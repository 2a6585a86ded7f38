package app.core

import de.talnolor.maps.data.MapData

/** One layer's content as the map keeps it (MapDataFlow hands on its [mapData]). */
class MapDataEntry(@JvmField val mapData: MapData)
