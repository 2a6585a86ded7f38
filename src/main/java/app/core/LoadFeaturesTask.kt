/*
 * Downloads a GeoJSON document and turns each feature into one collection of its line and point
 * coordinates. call blocks on the network on whatever thread invokes it, then hands the vector to
 * the callback before returning it. read walks a geometry recursively, so nested
 * GeometryCollections add into the same two lists.
 */
package app.core

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import de.talnolor.data.GeoPoint
import java.util.Vector
import java.util.concurrent.Callable

/**
 * Fetches the GeoJSON FeatureCollection at [url] and reads each feature's geometry (Point, LineString,
 * MultiLineString, or a GeometryCollection of them) into a [GeoJSONGeometryCollection]; [callback], if
 * given, hears the result too.
 */
class LoadFeaturesTask(
    private val context: Context,
    private val url: String,
    private val callback: ((Vector<GeoJSONGeometryCollection>) -> Unit)?,
) : Callable<Vector<GeoJSONGeometryCollection>> {
    override fun call(): Vector<GeoJSONGeometryCollection> {
        val body = UrlTemplate.openConnection(context, url).getInputStream().use { it.readBytes().toString(Charsets.UTF_8) }
        // A body without a features array yields an empty result; a body that is not a JSON object
        // throws.
        val features = JsonParser.parseString(body).asJsonObject.getAsJsonArray("features") ?: JsonArray()
        val result = Vector<GeoJSONGeometryCollection>()
        for (feature in features) {
            val lines = ArrayList<List<GeoPoint>>()
            val points = ArrayList<GeoPoint>()
            feature.asJsonObject.getAsJsonObject("geometry")?.let { read(it, lines, points) }
            // A feature with no geometry, or with a type such as Polygon, still adds an empty
            // collection, so the result keeps one entry per feature, in order.
            result.add(GeoJSONGeometryCollection(lines, points))
        }
        callback?.invoke(result)
        return result
    }

    private fun read(geometry: JsonObject, lines: MutableList<List<GeoPoint>>, points: MutableList<GeoPoint>) {
        // A missing type or any type other than these four adds nothing; a MultiLineString adds
        // one line per inner array.
        when (geometry.get("type")?.asString) {
            "Point" -> points.add(point(geometry.getAsJsonArray("coordinates")))
            "LineString" -> lines.add(geometry.getAsJsonArray("coordinates").map { point(it.asJsonArray) })
            "MultiLineString" -> geometry.getAsJsonArray("coordinates").forEach { line -> lines.add(line.asJsonArray.map { point(it.asJsonArray) }) }
            "GeometryCollection" -> geometry.getAsJsonArray("geometries").forEach { read(it.asJsonObject, lines, points) }
        }
    }

    /** A GeoJSON position: longitude, then latitude, in degrees. */
    private fun point(position: JsonArray) = GeoPoint(position[1].asDouble, position[0].asDouble)
}
