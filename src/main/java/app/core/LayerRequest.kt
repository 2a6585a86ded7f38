package app.core

import de.talnolor.data.GeoPoint

/** What a map layer is asked for: the zoom, the corners of the area shown and the sublayers, if any. */
class LayerRequest(val zoom: Int, val bboxMin: GeoPoint?, val bboxMax: GeoPoint?, val layers: List<String>? = null)
