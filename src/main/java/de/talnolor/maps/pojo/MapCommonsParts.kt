package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

// The parts of a map configuration that MapCommons and MapConfigurations name, each by its id.

/** A way a map shows its content: the system's map, its satellite view, a list, or an overlay named by its id. */
@Serializable
class MapMode(
    private val id: String = "",
    private val systemModeMap: Boolean? = null,
    private val systemModeSatellite: Boolean? = null,
    private val systemModeList: Boolean? = null
) {
    fun getId(): String = id

    fun getSystemModeMap(): Boolean = systemModeMap == true

    fun getSystemModeSatellite(): Boolean = systemModeSatellite == true

    fun getSystemModeList(): Boolean = systemModeList == true
}

/** A layer the map draws from a map server. */
@Serializable
data class BaseHaitiLayer(val id: String = "")

/** A layer of locations shown on the map. */
@Serializable
data class LocationLayer(val id: String = "")

/** A kind of map feature (such as a building) whose stops the map shows. */
@Serializable
data class GeoFeature(val id: String = "") {
    // LoggerFactory: the search that finds the feature's stops (LoggerFactory.fetchFeatureStops)
    /** The name the feature's stops are searched by, the provider and the location type they are filtered by. */
    var query: String? = null
    var provider: String? = null
    var type: String? = null
}

/** A group of location layers switched together. */
@Serializable
data class LocationGroup(val id: String = "")

/** A named area of the map, corners in micro-degrees. */
@Serializable
data class BoundingBox(val id: String = "", val lat1: Int = 0, val lon1: Int = 0, val lat2: Int = 0, val lon2: Int = 0)

/** One map configuration of [MapConfigurations], by its id. */
@Serializable
data class Map(val id: String = "")

/** A walk circle around a connection's start: how far one walks in [minutes], [radius] metres. */
@Serializable
data class WalkCircle(val minutes: Int = 0, val radius: Int = 0)
