// Stands in for the events server, which can't be had here: a small HTTP server on 127.0.0.1 that answers
// GET /groups with the event categories and GET /events with the events of its own events.txt (beside it), each
// event's time computed from its day offset and clock time on the day of the request.
package events

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Calendar
import java.util.concurrent.Executors

object EventsStandIn {
    private val lines: List<List<String>> by lazy {
        EventsStandIn::class.java.getResourceAsStream("/events/events.txt")!!.bufferedReader().readLines()
            .map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
            .map { listOf(it.substringBefore(' ')) + it.substringAfter(' ').split(';') }
    }

    private fun groups() = JsonObject().apply {
        add("eventGroups", JsonArray().apply {
            lines.filter { it[0] == "GROUP" }.forEach { g ->
                add(JsonObject().apply { addProperty("id", g[1]); addProperty("name", g[2]); addProperty("iconName", g[3]) })
            }
        })
    }

    private fun events() = JsonArray().apply {
        lines.filter { it[0] == "EVENT" }.forEach { e ->
            val time = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_YEAR, e[4].toInt())
                set(Calendar.HOUR_OF_DAY, e[5].toInt() / 100); set(Calendar.MINUTE, e[5].toInt() % 100)
                set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            add(JsonObject().apply {
                addProperty("id", e[1]); addProperty("name", e[2]); addProperty("groupId", e[3]); addProperty("time", time)
                add("location", JsonObject().apply {
                    addProperty("name", e[6])
                    addProperty("lat", Math.round(e[7].toDouble() * 1E6)); addProperty("lon", Math.round(e[8].toDouble() * 1E6))
                })
            })
        }
    }

    /** The server's base URL, http://127.0.0.1:<port>/; the first use starts it on a free port. */
    val url: String by lazy {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.executor = Executors.newFixedThreadPool(2) { task -> Thread(task, "events-stand-in").apply { isDaemon = true } }
        for ((path, body) in listOf<Pair<String, () -> Any>>("/groups" to ::groups, "/events" to ::events)) {
            server.createContext(path) { exchange ->
                exchange.use {
                    val bytes = body().toString().toByteArray(Charsets.UTF_8)
                    it.responseHeaders.add("Content-Type", "application/json")
                    it.sendResponseHeaders(200, bytes.size.toLong())
                    it.responseBody.use { out -> out.write(bytes) }
                }
            }
        }
        server.start()
        "http://127.0.0.1:${server.address.port}/"
    }
}
