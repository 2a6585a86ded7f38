// Stands in for the mobility booking (xbook) server, which can't be had here: a small HTTP server on
// 127.0.0.1 that answers de.talnolor.booking.service.BookingService from its own providers and vehicles
// (providers.txt beside it), keeping the bookings it makes and the state of their usages.
package booking

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Instant
import java.util.concurrent.Executors

/**
 * The stand-in booking server:
 * - `GET providers/{provider}/offers`: an offer per vehicle of the provider that is not booked;
 * - `POST bookings` {offerId}: books the offer's vehicle (409 when it is booked, 404 for no such offer);
 * - `POST bookings/{id}/operations` {operation}: START_USAGE (NOT_USED to IN_USE), END_USAGE (IN_USE to
 *   USAGE_ENDED_AND_PRICE_AVAILABLE, the price from the ride's length, frees the vehicle), CANCEL
 *   (NOT_USED to USAGE_CANCELED, frees the vehicle); any other step is refused with 409;
 * - `GET bookings/{id}/usage`: the usage with its state and operations;
 * - `POST identity-checks/{mode}`: starts an identity check (IDENTITY_CARD_AUTO, DRIVERS_LICENSE_AUTO),
 *   `GET identity-checks`: the checks. The identity check is a sign-in service, not rebuilt: a check stays
 *   PENDING (not verified) unless a test's own call [setCheckStatus] sets its status.
 * Errors answer `{code, message}`.
 */
object BookingStandIn {
    class Vehicle(val id: String, val provider: String, val bikeType: String, val lockTypes: List<String>,
                  val price: Int, val interval: Int, val freeSeconds: Int)

    class Booking(val id: String, val vehicle: Vehicle, val createdAt: Instant) {
        var state = "NOT_USED"
        var stateTimestamp: Instant = createdAt
        var startedAt: Instant? = null
        var price: Int? = null
        val operations = ArrayList<Pair<String, Instant>>()
    }

    private val vehicles: List<Vehicle> by lazy {
        val text = BookingStandIn::class.java.getResource("/booking/providers.txt")?.readText()
            ?: throw IllegalStateException("booking/providers.txt is not on the class path")
        text.lines().map { it.trim() }.filter { it.startsWith("VEHICLE ") }.map { line ->
            val f = line.removePrefix("VEHICLE ").split(';')
            Vehicle(f[0], f[1], f[2], f[3].split(','), f[4].toInt(), f[5].toInt(), f[6].toInt())
        }
    }
    private val bookings = LinkedHashMap<String, Booking>()

    /** The clock the server reads; a test may move it on. */
    @Volatile
    var now: () -> Instant = { Instant.now() }

    /** The server's base URL, http://127.0.0.1:<port>/; the first use starts it on a free port. */
    val url: String by lazy {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.executor = Executors.newFixedThreadPool(2) { task -> Thread(task, "booking-stand-in").apply { isDaemon = true } }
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

    private class Refusal(val status: Int, val code: String, message: String) : RuntimeException(message)

    private fun answer(exchange: HttpExchange) {
        val (status, body) = try {
            200 to synchronized(this) { serve(exchange) }
        } catch (e: Refusal) {
            e.status to JsonObject().apply { addProperty("code", e.code); addProperty("message", e.message) }
        } catch (e: RuntimeException) {
            400 to JsonObject().apply { addProperty("code", "BAD_REQUEST"); addProperty("message", e.message) }
        }
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun serve(exchange: HttpExchange): com.google.gson.JsonElement {
        val path = exchange.requestURI.path.trim('/').split('/')
        val method = exchange.requestMethod
        fun request() = JsonParser.parseString(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
        return when {
            method == "GET" && path.size == 3 && path[0] == "providers" && path[2] == "offers" -> offers(path[1])
            method == "POST" && path == listOf("bookings") -> book(request().get("offerId")?.asString)
            method == "POST" && path.size == 3 && path[0] == "bookings" && path[2] == "operations" ->
                operate(booking(path[1]), request().get("operation")?.asString)
            method == "GET" && path.size == 3 && path[0] == "bookings" && path[2] == "usage" -> usage(booking(path[1]))
            method == "POST" && path.size == 2 && path[0] == "identity-checks" -> startCheck(path[1])
            method == "GET" && path == listOf("identity-checks") -> JsonObject().apply {
                add("cards", JsonArray().apply { checks.forEach { add(it) } })
            }
            else -> throw Refusal(404, "NOT_FOUND", "No such resource: $method ${exchange.requestURI.path}")
        }
    }

    private fun booked(vehicle: Vehicle) = bookings.values.any { it.vehicle === vehicle && it.state in listOf("NOT_USED", "IN_USE") }

    private fun offers(provider: String) = JsonArray().apply {
        vehicles.filter { it.provider == provider && !booked(it) }.forEach { vehicle ->
            add(JsonObject().apply {
                addProperty("id", "offer-${vehicle.id}")
                addProperty("provider", vehicle.provider)
                addProperty("vehicleId", vehicle.id)
                add("properties", JsonObject().apply {
                    addProperty("type", "de.talnolor.spf.service.NextbikeOfferProperties")
                    addProperty("bikeType", vehicle.bikeType)
                    addProperty("bikeState", "AVAILABLE")
                    add("lockTypes", JsonArray().apply { vehicle.lockTypes.forEach { add(it) } })
                    addProperty("rentalRunningPrice", vehicle.price)
                    addProperty("rentalRunningIntervalInSec", vehicle.interval)
                    addProperty("rentalFreeTimeInSec", vehicle.freeSeconds)
                })
            })
        }
    }

    private fun book(offerId: String?): JsonObject {
        val vehicle = vehicles.firstOrNull { "offer-${it.id}" == offerId }
            ?: throw Refusal(404, "OFFER_NOT_FOUND", "No such offer: $offerId")
        if (booked(vehicle)) throw Refusal(409, "VEHICLE_NOT_AVAILABLE", "${vehicle.id} is booked")
        val booking = Booking("booking-${bookings.size + 1}", vehicle, now())
        bookings[booking.id] = booking
        return JsonObject().apply {
            addProperty("bookingId", booking.id)
            addProperty("orderId", "order-${bookings.size}")
            addProperty("provider", vehicle.provider)
            addProperty("createdAt", booking.createdAt.toString())
        }
    }

    private fun booking(id: String) = bookings[id] ?: throw Refusal(404, "BOOKING_NOT_FOUND", "No such booking: $id")

    private fun operate(booking: Booking, operation: String?): JsonObject {
        val at = now()
        val next = when {
            operation == "START_USAGE" && booking.state == "NOT_USED" -> "IN_USE"
            operation == "END_USAGE" && booking.state == "IN_USE" -> "USAGE_ENDED_AND_PRICE_AVAILABLE"
            operation == "CANCEL" && booking.state == "NOT_USED" -> "USAGE_CANCELED"
            else -> throw Refusal(409, "OPERATION_NOT_ALLOWED", "$operation is not allowed in state ${booking.state}")
        }
        if (next == "IN_USE") booking.startedAt = at
        if (next == "USAGE_ENDED_AND_PRICE_AVAILABLE") {
            // Each started interval after the free time costs the vehicle's price.
            val seconds = at.epochSecond - booking.startedAt!!.epochSecond
            val charged = (seconds - booking.vehicle.freeSeconds).coerceAtLeast(0)
            booking.price = ((charged + booking.vehicle.interval - 1) / booking.vehicle.interval).toInt() * booking.vehicle.price
        }
        booking.state = next
        booking.stateTimestamp = at
        booking.operations.add(operation!! to at)
        return JsonObject().apply {
            addProperty("operation", operation)
            add("parameters", JsonArray().apply {
                add(JsonObject().apply { addProperty("name", "state"); addProperty("value", next) })
                booking.price?.let { price ->
                    add(JsonObject().apply { addProperty("name", "price"); addProperty("value", price.toString()) })
                }
            })
        }
    }

    private fun usage(booking: Booking) = JsonObject().apply {
        addProperty("type", "de.talnolor.spf.service.DefaultUsageDto")
        addProperty("createdAt", booking.createdAt.toString())
        addProperty("bookingId", booking.id)
        addProperty("provider", booking.vehicle.provider)
        addProperty("state", booking.state)
        addProperty("stateTimestamp", booking.stateTimestamp.toString())
        add("operations", JsonArray().apply {
            booking.operations.forEach { (name, at) ->
                add(JsonObject().apply { addProperty("operation", name); addProperty("timestamp", at.toString()) })
            }
        })
        add("descriptor", JsonObject().apply {
            add("payload", JsonObject().apply { addProperty("vehicleId", booking.vehicle.id) })
        })
    }

    private val checks = ArrayList<JsonObject>()

    private fun startCheck(mode: String): JsonObject {
        if (mode != "IDENTITY_CARD_AUTO" && mode != "DRIVERS_LICENSE_AUTO") throw Refusal(404, "UNKNOWN_CHECK", "No such check: $mode")
        val check = JsonObject().apply {
            addProperty("token", "idnow-${checks.size + 1}")
            addProperty("status", "PENDING")
            addProperty("validUntil", (now() + java.time.Duration.ofDays(365)).toString())
            addProperty("isDriversLicense", mode == "DRIVERS_LICENSE_AUTO")
            addProperty("isIdentityCard", mode == "IDENTITY_CARD_AUTO")
        }
        checks.add(check)
        return check
    }

    /** Sets the status of the check with [token] (a test's own call: nothing else verifies anyone). */
    @Synchronized
    fun setCheckStatus(token: String, status: String) {
        checks.first { it.get("token").asString == token }.addProperty("status", status)
    }
}
