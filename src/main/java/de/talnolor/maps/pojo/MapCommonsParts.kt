package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

// Issue 10: the parts of a map configuration that MapCommons and MapConfigurations name, each by its id.

/** A mode of the map, such as the plain map or the live map. */
@Serializable
data class MapMode(val id: String = "")

/** A layer the map draws from a map server. */
@Serializable
data class BaseHaitiLayer(val id: String = "")

/** A layer of locations shown on the map. */
@Serializable
data class LocationLayer(val id: String = "")

/** A kind of map feature (such as a building) whose stops the map shows. */
@Serializable
data class GeoFeature(val id: String = "")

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
