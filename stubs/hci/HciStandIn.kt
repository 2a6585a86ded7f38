// Stands in for the journey-planner (HCI) server, which can't be had here: a small HTTP server on
// 127.0.0.1 that answers the app's HCI frames (app.core.HciClient) from its own timetable
// (timetable.txt beside it) in the JSON shapes the client reads.
package hci

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Locale
import java.util.concurrent.Executors

/**
 * The stand-in journey-planner server. A POST of `{"ver", "lang", "svcReqL": [{"meth", "req"}]}`
 * gets `{"err": "OK", "svcResL": [{"meth", "err", "errTxt", "res"}]}`, one frame a request:
 * - `ONE_FIELD_SEARCH` {input, maxLoc, pos?}: the stops whose names match, as `locL`;
 * - `REVERSE_LOOKUP` {pos, maxLoc, maxDist?}: the stops nearest to the point, as `locL`;
 * - `TRIP_SEARCH` {dep, arr, date, time, outFrwd, maxChg?, ctxScr?}: the first connections leaving after (or
 *   the last arriving before) the time with at most `maxChg` changes, as `outConL`, each with its sections,
 *   `ctxRecon` and tariff `trf`, and the scroll contexts `outCtxScrB` / `outCtxScrF` that ask for earlier /
 *   later ones;
 * - `RECONSTRUCTION` {ctxRecon}: that connection again, as `outConL`;
 * - `TARIFF_SEARCH` {requestData: a ctxRecon, or a stop's extId}: the tariff of that connection, or the fares within
 *   that stop's zone;
 * - `JOURNEY_MATCH`, `JOURNEY_DETAILS`, `STATION_BOARD`: journeys by line, one journey, a stop's departures (see [Journeys]).
 * - `JOURNEY_GEO_POS` {rect, date, time, maxJny, prodMask?}: the vehicles in the rectangle at that time (maps).
 * Any other method, or a request it can't read, gets a frame whose `err` is not "OK", with `errTxt`.
 */
object HciStandIn {
    private val timetable: Timetable by lazy { Timetable.load() }

    /** The server's base URL, http://127.0.0.1:<port>/; the first use starts it on a free port. */
    val url: String by lazy {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.executor = Executors.newFixedThreadPool(2) { task -> Thread(task, "hci-stand-in").apply { isDaemon = true } }
        server.createContext("/") { exchange ->
            try {
                answer(exchange)
            } finally {
                exchange.close()
            }
        }
        server.createContext("/shop", ::shopPage)
        server.start()
        "http://127.0.0.1:${server.address.port}/"
    }

    /** A request the frame names wrongly: answered with [code] and [text] as the frame's error. */
    class RequestError(val code: String, text: String) : RuntimeException(text)

    private fun answer(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val response = try {
            val frame = JsonParser.parseString(body).asJsonObject
            val requests = frame.getAsJsonArray("svcReqL") ?: throw IllegalStateException("no svcReqL")
            JsonObject().apply {
                addProperty("ver", frame.get("ver")?.asString)
                addProperty("lang", frame.get("lang")?.asString)
                addProperty("err", "OK")
                add("svcResL", JsonArray().apply { requests.forEach { add(serve(it.asJsonObject)) } })
            }
        } catch (e: RuntimeException) {
            JsonObject().apply {
                addProperty("err", "PARSE")
                addProperty("errTxt", "Not an HCI request: ${e.message}")
            }
        }
        val bytes = response.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** The answer frame of one service request. */
    private fun serve(request: JsonObject): JsonObject {
        val method = request.get("meth")?.takeIf { it.isJsonPrimitive }?.asString
        val frame = JsonObject().apply { addProperty("meth", method) }
        try {
            val req = request.getAsJsonObject("req") ?: JsonObject()
            val result = when (method) {
                "ONE_FIELD_SEARCH" -> locationSearch(req)
                "REVERSE_LOOKUP" -> reverseLookup(req)
                "LOC_GEO_POS" -> stopsInRect(req)
                "TRIP_SEARCH" -> tripSearch(req)
                "RECONSTRUCTION" -> reconstruction(req)
                "TARIFF_SEARCH" -> tariffSearch(req)
                "JOURNEY_MATCH", "JOURNEY_DETAILS", "STATION_BOARD" -> journeys(method, req)
                "JOURNEY_GEO_POS" -> journeyGeoPos(req)
                "GIS_ROUTE" -> gisRoute(req)
                else -> throw RequestError("METHOD_NA", "Unknown service method: $method")
            }
            frame.addProperty("err", "OK")
            frame.add("res", result)
        } catch (e: RequestError) {
            frame.addProperty("err", e.code)
            frame.addProperty("errTxt", e.message)
        } catch (e: RuntimeException) {
            frame.addProperty("err", "PARAMETER")
            frame.addProperty("errTxt", "Bad request: ${e.message ?: e}")
        }
        return frame
    }

    private fun locationSearch(req: JsonObject): JsonObject {
        val input = req.string("input")?.takeIf { it.isNotBlank() } ?: throw RequestError("PARAMETER", "No input")
        val found = timetable.match(input, req.point("pos")).take(req.int("maxLoc") ?: 10)
        return JsonObject().apply { add("locL", JsonArray().apply { found.forEach { add(location(it)) } }) }
    }

    /**
     * A walk's route from its context "W|lat,lon|lat,lon" (micro-degrees): a straight course in four
     * steps, its length in the description; the timetable has no heights, so every height is 0.
     */
    private fun gisRoute(req: JsonObject): JsonObject {
        val ends = req.string("ctx")?.takeIf { it.startsWith("W|") }?.split('|')?.drop(1)
            ?.map { end -> end.split(',').map { it.toInt() } }?.takeIf { it.size == 2 } ?: throw RequestError("PARAMETER", "No walk context")
        val (from, to) = ends
        val metres = Math.round(Math.hypot((to[0] - from[0]) / 1E6, (to[1] - from[1]) / 1E6 * Math.cos(Math.toRadians(from[0] / 1E6))) * Math.PI / 180 * 6_371_000)
        return JsonObject().apply {
            add("gisRoute", JsonObject().apply {
                if (req.get("getPolyline")?.asBoolean != false) add("crdL", JsonArray().apply {
                    for (step in 0..4) add(JsonObject().apply {
                        addProperty("y", from[0] + (to[0] - from[0]) * step / 4); addProperty("x", from[1] + (to[1] - from[1]) * step / 4)
                    })
                })
                if (req.get("getDescription")?.asBoolean != false) add("descriptions", JsonArray().apply { add("Walk $metres m") })
                for (name in listOf("minAlt", "maxAlt", "posAlt", "negAlt")) addProperty(name, 0)
            })
        }
    }

    private fun reverseLookup(req: JsonObject): JsonObject {
        val (lat, lon) = req.point("pos") ?: throw RequestError("PARAMETER", "No pos")
        val found = timetable.nearby(lat, lon, req.int("maxDist")?.toDouble() ?: 5000.0).take(req.int("maxLoc") ?: 1)
        return JsonObject().apply { add("locL", JsonArray().apply { found.forEach { add(location(it)) } }) }
    }

    /** The stops inside the request's rectangle (its lower left and upper right corners), named like its "name" where given. */
    private fun stopsInRect(req: JsonObject): JsonObject {
        val rect = req.getAsJsonObject("rect") ?: throw RequestError("PARAMETER", "No rect")
        val (lat1, lon1) = rect.point("llCrd") ?: throw RequestError("PARAMETER", "No llCrd")
        val (lat2, lon2) = rect.point("urCrd") ?: throw RequestError("PARAMETER", "No urCrd")
        val name = req.string("name")
        val found = timetable.stops.filter { stop ->
            stop.latE6 in lat1..lat2 && stop.lonE6 in lon1..lon2 && (name == null || stop.name.contains(name, ignoreCase = true))
        }
        return JsonObject().apply { add("locL", JsonArray().apply { found.forEach { add(location(it)) } }) }
    }

    private fun tripSearch(req: JsonObject): JsonObject {
        val origin = stopOf(req.getAsJsonObject("dep"), "dep")
        val target = stopOf(req.getAsJsonObject("arr"), "arr")
        if (origin === target) throw RequestError("PARAMETER", "Start and target are the same stop")
        val date = req.string("date")?.takeIf { it.matches(Regex("\\d{8}")) } ?: throw RequestError("PARAMETER", "No date")
        // A scroll context of an earlier answer ("F|minutes" later, "B|minutes" earlier) replaces time and direction.
        val scroll = req.string("ctxScr")?.split('|')?.takeIf { it.size == 2 && it[0] in setOf("F", "B") && it[1].toIntOrNull() != null }
        if (req.has("ctxScr") && scroll == null) throw RequestError("PARAMETER", "Bad ctxScr")
        val time = scroll?.get(1)?.toInt() ?: Timetable.minutes(req.int("time") ?: throw RequestError("PARAMETER", "No time"))
        val forward = scroll?.let { it[0] == "F" } ?: req.get("outFrwd")?.asBoolean ?: true
        val trips = timetable.search(origin, target, time, forward, 3, req.int("maxChg") ?: Int.MAX_VALUE)
        if (trips.isEmpty()) throw RequestError("NO_CONNECTION", "No connection from ${origin.name} to ${target.name}")
        return JsonObject().apply {
            add("outConL", JsonArray().apply { trips.forEach { add(connection(date, it)) } })
            addProperty("outCtxScrB", "B|${trips.first().arrival - 1}")
            addProperty("outCtxScrF", "F|${trips.last().departure + 1}")
        }
    }

    private fun reconstruction(req: JsonObject): JsonObject {
        val (date, trip) = rebuild(req.string("ctxRecon"))
        return JsonObject().apply { add("outConL", JsonArray().apply { add(connection(date, trip)) }) }
    }

    private fun tariffSearch(req: JsonObject): JsonObject {
        val data = req.string("requestData")
        timetable.stop(data)?.let { return tariff(listOf(it.zone))!! }
        val (_, trip) = rebuild(data)
        return tariff(trip.zones) ?: throw RequestError("NO_TARIFF", "A walk needs no ticket")
    }

    /** The date and trip of a ctxRecon ("yyyyMMdd|legs"), which must fit the timetable. */
    private fun rebuild(key: String?): Pair<String, Trip> {
        val date = key?.substringBefore('|')?.takeIf { it.matches(Regex("\\d{8}")) }
        val trip = date?.let { timetable.rebuild(key.substringAfter('|')) }
            ?: throw RequestError("RECONSTRUCTION", "Not a connection of this timetable: $key")
        return date to trip
    }

    /** The stop a request location names: by extId, else by name, else the nearest to its coordinate. */
    private fun stopOf(json: JsonObject?, field: String): TimetableStop {
        json ?: throw RequestError("PARAMETER", "No $field")
        timetable.stop(json.string("extId"))?.let { return it }
        val name = json.string("name")?.takeIf { it.isNotBlank() }
        name?.let { timetable.stops.firstOrNull { stop -> stop.name.equals(it, ignoreCase = true) } }?.let { return it }
        json.point("crd")?.let { (lat, lon) -> timetable.nearby(lat, lon, 1000.0).firstOrNull()?.let { return it } }
        name?.let { timetable.match(it, null).firstOrNull() }?.let { return it }
        throw RequestError("LOCATION", "Unknown location: ${name ?: field}")
    }

    private fun location(stop: TimetableStop): JsonObject = JsonObject().apply {
        addProperty("name", stop.name)
        addProperty("type", 1)
        addProperty("extId", stop.id)
        addProperty("stationNumber", stop.id.toInt())
        add("crd", JsonObject().apply {
            addProperty("x", stop.lonE6)
            addProperty("y", stop.latE6)
        })
    }

    private fun connection(date: String, trip: Trip): JsonObject = JsonObject().apply {
        val key = "$date|${trip.key}"
        addProperty("date", date)
        addProperty("ctxRecon", key)
        add("secL", JsonArray().apply { trip.legs.forEach { add(section(it)) } })
        tariff(trip.zones)?.let { add("trf", it) }
    }

    private fun section(leg: Leg): JsonObject = JsonObject().apply {
        val stops = JsonArray()
        when (leg) {
            is Leg.Ride -> {
                addProperty("type", "JNY")
                addProperty("name", leg.run.line.name)
                for (index in leg.fromIndex..leg.toIndex) {
                    stops.add(stop(leg.run.stop(index),
                        leg.run.time(index).takeIf { index < leg.toIndex }, leg.run.time(index).takeIf { index > leg.fromIndex }))
                }
            }
            is Leg.Walk -> {
                addProperty("type", "WALK")
                stops.add(stop(leg.from, leg.departure, null))
                stops.add(stop(leg.to, null, leg.arrival))
            }
        }
        add("stopL", stops)
    }

    private fun stop(stop: TimetableStop, departure: Int?, arrival: Int?): JsonObject = JsonObject().apply {
        add("loc", location(stop))
        departure?.let { addProperty("dep", Timetable.clock(it)) }
        arrival?.let { addProperty("arr", Timetable.clock(it)) }
    }

    /** The fares for the [zones] a trip rides through, its main link the first offer's shop page; null for none (a walk). */
    private fun tariff(zones: List<Int>): JsonObject? {
        zones.takeIf { it.isNotEmpty() } ?: return null
        return JsonObject().apply {
            addProperty("title", "${zones.size} ${if (zones.size == 1) "zone" else "zones"}")
            addProperty("provider", "stand-in")
            addProperty("complete", true)
            add("main", shopLink(timetable.fares.first().name, zones.size))
            add("secL", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("title", "Zones ${zones.joinToString(", ")}")
                    add("offL", JsonArray().apply {
                        timetable.fares.forEach { fare ->
                            val cents = fare.price(zones.size)
                            add(JsonObject().apply {
                                addProperty("name", fare.name)
                                addProperty("title", fare.name)
                                addProperty("priceText", String.format(Locale.US, "%d.%02d EUR", cents / 100, cents % 100))
                                add("price", JsonObject().apply {
                                    addProperty("amount", cents)
                                    addProperty("currency", "EUR")
                                })
                                add("link", shopLink(fare.name, zones.size))
                            })
                        }
                    })
                })
            })
        }
    }

    /** The journey match, journey details and station board answers (see [Journeys]); date and time as for a trip search. */
    private fun journeys(method: String, req: JsonObject): JsonObject {
        val journeys = Journeys(timetable)
        if (method == "JOURNEY_DETAILS") return journeys.details(req)
        val date = req.string("date")?.takeIf { it.matches(Regex("\\d{8}")) } ?: throw RequestError("PARAMETER", "No date")
        val time = Timetable.minutes(req.int("time") ?: throw RequestError("PARAMETER", "No time"))
        val station = req.getAsJsonObject("stbLoc")?.let { stopOf(it, "stbLoc") }
        return if (method == "JOURNEY_MATCH") journeys.match(req, date, time, station)
        else journeys.stationBoard(req, date, time, station ?: throw RequestError("PARAMETER", "No stbLoc"),
            req.getAsJsonObject("dirLoc")?.let { stopOf(it, "dirLoc") })
    }

    private fun JsonObject.string(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    private fun JsonObject.int(name: String): Int? = get(name)?.takeUnless { it.isJsonNull }?.asInt

    /** A coordinate `{x: longitude, y: latitude}` in micro-degrees, as (latitude, longitude). */
    private fun JsonObject.point(name: String): Pair<Int, Int>? = getAsJsonObject(name)?.let { crd ->
        val x = crd.int("x") ?: return null
        val y = crd.int("y") ?: return null
        y to x
    }

    // Maps: the live map's vehicles, computed from the timetable

    /**
     * The vehicles in `rect` ({llCrd, urCrd}) at `date`/`time` (yyyyMMdd/HHmmss), as `jnyL` of {jid (the run's,
     * as JOURNEY_DETAILS reads it), name, prodX, pos}: each run under way at that time stands between the two stops it
     * runs between, placed by the share of the ride's minutes gone. A line's product bit is its place in the timetable
     * (first 1, second 2, third 4, ...); `prodMask` keeps the vehicles whose bit it has; at most `maxJny` come back.
     */
    private fun journeyGeoPos(req: JsonObject): JsonObject {
        val rect = req.getAsJsonObject("rect") ?: throw RequestError("PARAMETER", "No rect")
        val (minLat, minLon) = rect.point("llCrd") ?: throw RequestError("PARAMETER", "No llCrd")
        val (maxLat, maxLon) = rect.point("urCrd") ?: throw RequestError("PARAMETER", "No urCrd")
        val time = req.string("time")?.takeIf { it.matches(Regex("\\d{6}")) } ?: throw RequestError("PARAMETER", "No time")
        val day = java.time.format.DateTimeFormatter.BASIC_ISO_DATE
        val date = java.time.LocalDate.parse(req.string("date") ?: throw RequestError("PARAMETER", "No date"), day)
        val now = time.substring(0, 2).toInt() * 60 + time.substring(2, 4).toInt() + time.substring(4, 6).toInt() / 60.0
        val mask = req.string("prodMask")?.toIntOrNull()
        val vehicles = JsonArray()
        timetable.lines.forEachIndexed { index, line ->
            val bit = 1 shl index
            if (mask != null && mask and bit == 0) return@forEachIndexed
            for (direction in 0..1) {
                val course = line.course(direction)
                for (start in line.first..line.last step line.headway) {
                    for (begin in listOf(start - DAY, start)) {
                        val gone = now - begin
                        val leg = (0 until course.size - 1).firstOrNull { gone >= course[it].second && gone < course[it + 1].second } ?: continue
                        val (from, fromAt) = course[leg]
                        val (to, toAt) = course[leg + 1]
                        val share = (gone - fromAt) / (toAt - fromAt)
                        val lat = (from.latE6 + (to.latE6 - from.latE6) * share).toInt()
                        val lon = (from.lonE6 + (to.lonE6 - from.lonE6) * share).toInt()
                        if (lat !in minLat..maxLat || lon !in minLon..maxLon) continue
                        vehicles.add(JsonObject().apply {
                            // A run that began the day before is that day's run.
                            addProperty("jid", "${(if (begin < 0) date.minusDays(1) else date).format(day)}|${line.name}:$direction:$start")
                            addProperty("name", line.name)
                            addProperty("prodX", bit)
                            add("pos", JsonObject().apply { addProperty("x", lon); addProperty("y", lat) })
                        })
                    }
                }
            }
        }
        val max = req.int("maxJny")?.takeIf { it > 0 } ?: vehicles.size()
        return JsonObject().apply { add("jnyL", JsonArray().apply { vehicles.take(max).forEach { add(it) } }) }
    }

    // The ticket shop. Each offer links to the shop's page for it (a web tariff, relative to the
    // server URL); the page names the offer, its zones and price, and the query parameters the app sent.

    private fun shopLink(offer: String, zones: Int): JsonObject = JsonObject().apply {
        addProperty("type", "TARIFF_WITH_WEB")
        addProperty("content", "shop?offer=${java.net.URLEncoder.encode(offer, "UTF-8")}&zones=$zones")
    }

    private fun shopPage(exchange: HttpExchange) {
        try {
            val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.contains('=') }.associate {
                java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8")
            }
            val fare = timetable.fares.firstOrNull { it.name == query["offer"] }
            val zones = query["zones"]?.toIntOrNull()
            val (status, body) = if (fare == null || zones == null || zones < 1) {
                404 to "<html><head><title>Ticket shop</title></head><body><p>No such offer.</p></body></html>"
            } else {
                val cents = fare.price(zones)
                200 to "<html><head><title>${fare.name}</title></head><body><h1>${fare.name}</h1>" +
                    "<p>$zones ${if (zones == 1) "zone" else "zones"}: ${String.format(Locale.US, "%d.%02d EUR", cents / 100, cents % 100)}</p>" +
                    "<p>Client: ${query["clientId"] ?: "-"}, ${query["appType"] ?: "-"} ${query["appVersion"] ?: "-"}, language ${query["lang"] ?: "-"}</p>" +
                    "<form><input type=\"file\" name=\"photo\"></form></body></html>"
            }
            val bytes = body.toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        } finally {
            exchange.close()
        }
    }
}
