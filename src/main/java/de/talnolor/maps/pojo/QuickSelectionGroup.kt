package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * A group of map content the user can switch on or off at once. [shortcut] groups get a toggle
 * in the map's shortcut bar; the keys name a string, a drawable and a spoken label resource.
 */
@Serializable
data class QuickSelectionGroup(
    val shortcut: Boolean = false,
    var isGroupEnabled: Boolean = false,
    val nameKey: String? = null,
    val imageKey: String? = null,
    val talkbackKey: String? = null
)
