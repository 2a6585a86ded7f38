package app.core.maps

import de.talnolor.maps.data.MapData

/** Told how loading map data goes. */
interface MapDataCallback {
    /** A hint ([what]: the text's resource id) to show while [task] runs. */
    fun onHint(what: Int, task: Runnable)
    fun onDataUpdated(mapData: MapData)
    fun onDataLoaded(mapData: MapData)
}
