package de.talnolor.maps.manager

import app.core.maps.manager.NearbyManager
import de.talnolor.maps.data.MapData
import de.talnolor.maps.screen.BasicMapScreen

/** The floors of what the map shows indoors: the floor chooser offers those of [mapData]'s locations. */
class IndoorMapLevelManager(val screen: BasicMapScreen, val nearbyManager: NearbyManager, val owner: BasicMapScreen) {
    /** The connection shown whose floors count, or null. */
    var mapData: MapData? = null
}
