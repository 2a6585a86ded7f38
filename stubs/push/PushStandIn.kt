// Stands in for the push server, which can't be had here: a small HTTP server on 127.0.0.1 that
// keeps device registrations and their push subscriptions as the app (app.core.PushServerClient)
// sends them, and answers from what it keeps.
package push

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * The stand-in push server. POSTed JSON:
 * - `register` {previousUserId?}: a registered id stays, else a new user id; gives {userId};
 * - `abos` {userId, id?, ...}: keeps the subscription (a new numeric id, as the app shows notifications under it, unless it is the user's own id); gives {id};
 * - `abos/delete` {userId, id}: removes the user's subscription; gives {}.
 * - `abos/pause` {userId, id, until?}: keeps the subscription paused until the end of that day (yyyy-MM-dd),
 *   or until resumed when null, as its `pausedUntil` ("" for no end); gives {}.
 * - `abos/list` {userId}: the user's subscriptions as kept; gives {abos: [...]}.
 * An unknown user or subscription gets 404, a request it can't read 400, each with {error}.
 */
object PushStandIn {
    private val users: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val counter = AtomicInteger()

    /** The subscriptions kept, by id: what was sent for each, with its user id. */
    val abos: MutableMap<String, JsonObject> = ConcurrentHashMap()

    /** The server's base URL, http://127.0.0.1:<port>/; the first use starts it on a free port. */
    val url: String by lazy {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.executor = Executors.newFixedThreadPool(2) { task -> Thread(task, "push-stand-in").apply { isDaemon = true } }
        server.createContext("/") { exchange ->
            try {
                answer(exchange)
            } finally {
                exchange.close()
            }
        }
        server.start()
        "http://127.0.0.1:${server.address.port}/"
    }

    private class Refused(val code: Int, message: String) : RuntimeException(message)

    private fun answer(exchange: HttpExchange) {
        var code = 200
        val response = try {
            val body = JsonParser.parseString(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
            when (exchange.requestURI.path.trim('/')) {
                "register" -> register(body)
                "abos" -> subscribe(body)
                "abos/delete" -> delete(body)
                "abos/pause" -> pause(body)
                "abos/list" -> list(body)
                else -> throw Refused(404, "no such call: ${exchange.requestURI.path}")
            }
        } catch (e: Refused) {
            code = e.code
            JsonObject().apply { addProperty("error", e.message) }
        } catch (e: RuntimeException) {
            code = 400
            JsonObject().apply { addProperty("error", "unreadable request: ${e.message}") }
        }
        val bytes = response.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun JsonObject.string(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

    private fun register(body: JsonObject): JsonObject {
        val userId = body.string("previousUserId")?.takeIf { it in users } ?: "user-${counter.incrementAndGet()}"
        users += userId
        return JsonObject().apply { addProperty("userId", userId) }
    }

    private fun user(body: JsonObject): String =
        body.string("userId")?.takeIf { it in users } ?: throw Refused(404, "unknown user ${body.string("userId")}")

    private fun subscribe(body: JsonObject): JsonObject {
        val userId = user(body)
        val given = body.string("id")
        val id = given?.takeIf { abos[it]?.string("userId") == userId } ?: "${counter.incrementAndGet()}"
        abos[id] = body.deepCopy().apply { addProperty("id", id) }
        return JsonObject().apply { addProperty("id", id) }
    }

    private fun delete(body: JsonObject): JsonObject {
        val userId = user(body)
        val id = body.string("id")
        if (id == null || abos[id]?.string("userId") != userId) throw Refused(404, "unknown subscription $id")
        abos.remove(id)
        return JsonObject()
    }

    private fun pause(body: JsonObject): JsonObject {
        val userId = user(body)
        val id = body.string("id")
        val abo = abos[id ?: ""]?.takeIf { it.string("userId") == userId } ?: throw Refused(404, "unknown subscription $id")
        abo.addProperty("pausedUntil", body.string("until") ?: "")
        return JsonObject()
    }

    private fun list(body: JsonObject): JsonObject {
        val userId = user(body)
        val list = com.google.gson.JsonArray()
        abos.values.filter { it.string("userId") == userId }.forEach { list.add(it.deepCopy()) }
        return JsonObject().apply { add("abos", list) }
    }
}
