package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * A simple pojo wrapper for holding one or many map configurations
 */
@Serializable
data class MapConfigurations(
    val map: List<Map?> = emptyList()
)
