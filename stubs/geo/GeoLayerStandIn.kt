// Stands in for the server of the maps' URL layers (GeoJSON), which can't be had here: a small HTTP server on
// 127.0.0.1 that answers GET /layer?z=..&bbox=minx,miny,maxx,maxy[&layer=a+b] (micro-degrees, x the longitude)
// with the features of its own network.geojson.txt (beside it) that have a point in the box and, when
// sublayers are asked for, whose "layer" property is one of them.
package geo

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

object GeoLayerStandIn {
    private val features: List<JsonObject> by lazy {
        val text = GeoLayerStandIn::class.java.getResourceAsStream("/geo/network.geojson.txt")!!.use { it.readBytes().toString(Charsets.UTF_8) }
        JsonParser.parseString(text).asJsonObject.getAsJsonArray("features").map { it.asJsonObject }
    }

    /** The server's base URL, http://127.0.0.1:<port>/; the first use starts it on a free port. */
    val url: String by lazy {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.executor = Executors.newFixedThreadPool(2) { task -> Thread(task, "geo-stand-in").apply { isDaemon = true } }
        server.createContext("/layer") { exchange ->
            exchange.use {
                val query = (it.requestURI.rawQuery ?: "").split('&').filter { p -> '=' in p }
                    .associate { p -> p.substringBefore('=') to URLDecoder.decode(p.substringAfter('='), "UTF-8") }
                val box = query["bbox"]?.split(',')?.mapNotNull { v -> v.toIntOrNull() }?.takeIf { b -> b.size == 4 }
                val (status, body) = if (box == null) {
                    400 to "{\"error\": \"bbox must be minx,miny,maxx,maxy\"}"
                } else {
                    val layers = query["layer"]?.split('+', ' ')?.filter { l -> l.isNotEmpty() }.orEmpty()
                    200 to JsonObject().apply {
                        addProperty("type", "FeatureCollection")
                        add("features", JsonArray().apply { features.filter { f -> inBox(f, box) && (layers.isEmpty() || layerOf(f) in layers) }.forEach { f -> add(f) } })
                    }.toString()
                }
                val bytes = body.toByteArray(Charsets.UTF_8)
                it.responseHeaders.add("Content-Type", "application/geo+json")
                it.sendResponseHeaders(status, bytes.size.toLong())
                it.responseBody.use { out -> out.write(bytes) }
            }
        }
        server.start()
        "http://127.0.0.1:${server.address.port}/"
    }

    private fun layerOf(feature: JsonObject) = feature.getAsJsonObject("properties")?.get("layer")?.asString

    /** Whether a point of [feature] lies in [box] (minx, miny, maxx, maxy in micro-degrees). */
    private fun inBox(feature: JsonObject, box: List<Int>): Boolean {
        val geometry = feature.getAsJsonObject("geometry")
        val coordinates = geometry.getAsJsonArray("coordinates")
        val positions = if (geometry.get("type").asString == "Point") listOf(coordinates) else coordinates.map { it.asJsonArray }
        return positions.any { p ->
            val x = Math.round(p[0].asDouble * 1E6).toInt()
            val y = Math.round(p[1].asDouble * 1E6).toInt()
            x in box[0]..box[2] && y in box[1]..box[3]
        }
    }
}
