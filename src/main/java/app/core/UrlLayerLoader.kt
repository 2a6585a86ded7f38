/*
 * Fetches GeoJSON geometry collections for a layer request from a URL template and blocks the
 * caller until loading ends. The zoom and bounding box placeholders are filled in and the URL is
 * resolved. If the URL has a layer parameter, it is overwritten with the requested layer names.
 * Any failure or null result gives an empty list.
 */
package app.core

import android.content.Context
import android.text.TextUtils
import java.util.AbstractList
import java.util.LinkedList
import java.util.Vector

class UrlLayerLoader(private val url: String) : LayerLoader {


    @Suppress("UNCHECKED_CAST")
    override fun fetchFeatures(
        context: Context,
        request: LayerRequest
    ): AbstractList<GeoJSONGeometryCollection> {

        // Without both bounding box corners or a URL there is nothing to fetch.
        if (request.bboxMin == null || request.bboxMax == null || TextUtils.isEmpty(url)) {
            return LinkedList<GeoJSONGeometryCollection>()
        }

        var resolvedUrl = UrlTemplate.resolveUrl(
            context, url
                .replace("$(z)", "" + request.zoom)
                .replace("$(bbox_minx)", "" + request.bboxMin.longitudeE6)
                .replace("$(bbox_miny)", "" + request.bboxMin.latitudeE6)
                .replace("$(bbox_maxx)", "" + request.bboxMax.longitudeE6)
                .replace("$(bbox_maxy)", "" + request.bboxMax.latitudeE6)
        )

        if (UrlUtils.hasParameter(resolvedUrl, "layer")) {
            val sb = StringBuilder()
            var seperator = ""
            val iterator: Iterator<*>? = request.layers?.iterator()
            // Names are joined with plus signs, so a and b give a+b; no layers give an empty
            // value.
            while (iterator?.hasNext() == true) {
                sb.append(seperator)
                sb.append(iterator.next() as String)
                seperator = "+"
            }
            resolvedUrl = UrlUtils.setParameter(resolvedUrl, "layer", sb.toString())
        }

        val features: Vector<GeoJSONGeometryCollection>?
        try {
            features = BlockingCalls.awaitResult(LoadFeaturesTask(context, resolvedUrl, null)) as Vector<GeoJSONGeometryCollection>?
        } catch (e: Exception) {
            // Interruption is re-flagged on the thread so callers further up can still see it.
            if (e is InterruptedException) {
                // restore interrupted state
                Thread.currentThread().interrupt()
            }
            return LinkedList<GeoJSONGeometryCollection>()
        }
        return features ?: LinkedList<GeoJSONGeometryCollection>()
    }
}
