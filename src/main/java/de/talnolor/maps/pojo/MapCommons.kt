package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * A simple pojo wrapper for the common def of a map configuration
 */
@Serializable
data class MapCommons(
    val modes: List<MapMode> = emptyList(),
    val haitiLayers: List<BaseHaitiLayer> = emptyList(),
    val locationLayers: List<LocationLayer> = emptyList(),
    val geoFeatures: List<GeoFeature> = emptyList(),
    val locationGroups: List<LocationGroup> = emptyList(),
    val boundingBoxes: List<BoundingBox> = emptyList()
)
