package app.core

import de.talnolor.data.TalnolorDataTypes.MapHintType

/** A hint shown over the map, such as the loading indicator, with its text. */
data class MapHint(val type: MapHintType, val text: String)
