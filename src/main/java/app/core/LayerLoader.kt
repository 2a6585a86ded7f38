package app.core

import android.content.Context
import java.util.AbstractList

/** Loads the features of a map layer for the area and zoom of a [LayerRequest]. Calls block. */
interface LayerLoader {
    fun fetchFeatures(context: Context, request: LayerRequest): AbstractList<GeoJSONGeometryCollection>
}
