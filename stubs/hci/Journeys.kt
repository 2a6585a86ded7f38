// Stands in for the journey-planner (HCI) server, which can't be had here: its journey match, journey details and
// station board answers (for HciStandIn), computed from the stand-in's timetable.
package hci

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * - `JOURNEY_MATCH` {input, date, time, stbLoc?}: up to [MAX_MATCHES] runs of the line named [input] (case and blanks
 *   aside) leaving their first stop at or after the time, calling at stbLoc when given, as `jnyL`;
 * - `JOURNEY_DETAILS` {jid}: that run with all its stops, as `journey`;
 * - `STATION_BOARD` {stbLoc, date, time, type: DEP|ARR, maxJny?, dirLoc?}: the next runs leaving (arriving at) the stop
 *   from the time on, going to (coming from) dirLoc when given, as `jnyL`, each with its stop there as `stbStop` and
 *   its last (first) stop as `dirTxt`.
 * A journey is `{jid: "date|line:direction:start", name, prodCls, stopL}`; the product class is the line's kind by the
 * first letter of its name: S (suburban train) 1, T (tram) 2, B (bus) 4, any other 8.
 */
class Journeys(private val timetable: Timetable) {

    private fun runs(): List<Run> = timetable.lines.flatMap { line ->
        (0..1).flatMap { direction -> (0 until 2 * DAY).filter { line.runsAt(it) }.map { Run(line, direction, it) } }
    }

    fun match(req: JsonObject, date: String, time: Int, station: TimetableStop?): JsonObject {
        val input = req.get("input")?.asString?.replace(" ", "")?.takeIf { it.isNotEmpty() }
            ?: throw HciStandIn.RequestError("PARAMETER", "No input")
        val found = runs().filter { it.line.name.equals(input, ignoreCase = true) && it.start >= time }
            .filter { run -> station == null || run.course.any { it.first === station } }
            .sortedBy { it.start }.take(MAX_MATCHES)
        return JsonObject().apply {
            add("jnyL", JsonArray().apply {
                found.forEach { run ->
                    add(journey(date, run, listOf(0, run.course.size - 1)).apply {
                        addProperty("stbIdx", station?.let { s -> run.course.indexOfFirst { it.first === s } } ?: 0)
                    })
                }
            })
        }
    }

    fun details(req: JsonObject): JsonObject {
        val jid = req.get("jid")?.asString ?: throw HciStandIn.RequestError("PARAMETER", "No jid")
        val fields = jid.substringAfter('|').split(':')
        val line = timetable.lines.firstOrNull { it.name == fields.getOrNull(0) }
        val direction = fields.getOrNull(1)?.toIntOrNull()?.takeIf { it in 0..1 }
        val start = fields.getOrNull(2)?.toIntOrNull()
        if (line == null || direction == null || start == null || !line.runsAt(start)) {
            throw HciStandIn.RequestError("JOURNEY", "Not a journey of this timetable: $jid")
        }
        val run = Run(line, direction, start)
        return JsonObject().apply { add("journey", journey(jid.substringBefore('|'), run, run.course.indices.toList())) }
    }

    fun stationBoard(req: JsonObject, date: String, time: Int, station: TimetableStop, direction: TimetableStop?): JsonObject {
        val departures = (req.get("type")?.asString ?: "DEP") == "DEP"
        val max = req.get("maxJny")?.asInt ?: 20
        val calls = runs().mapNotNull { run ->
            val index = run.course.indexOfFirst { it.first === station }
            val usable = if (departures) index in 0 until run.course.size - 1 else index > 0
            val way = if (departures) run.course.drop(index + 1) else run.course.take(maxOf(index, 0))
            if (usable && run.time(index) >= time && (direction == null || way.any { it.first === direction })) run to index else null
        }.sortedWith(compareBy({ it.first.time(it.second) }, { it.first.line.name })).take(max)
        return JsonObject().apply {
            add("jnyL", JsonArray().apply {
                calls.forEach { (run, index) ->
                    add(journey(date, run, emptyList()).apply {
                        addProperty("dirTxt", run.stop(if (departures) run.course.size - 1 else 0).name)
                        add("stbStop", stop(run, index))
                    })
                }
            })
        }
    }

    private fun journey(date: String, run: Run, indices: List<Int>): JsonObject = JsonObject().apply {
        addProperty("jid", "$date|${run.line.name}:${run.direction}:${run.start}")
        addProperty("name", run.line.name)
        addProperty("prodCls", when (run.line.name.first()) { 'S' -> 1; 'T' -> 2; 'B' -> 4; else -> 8 })
        add("stopL", JsonArray().apply { indices.forEach { add(stop(run, it)) } })
    }

    private fun stop(run: Run, index: Int): JsonObject = JsonObject().apply {
        val stop = run.stop(index)
        add("loc", JsonObject().apply {
            addProperty("name", stop.name)
            addProperty("type", 1)
            addProperty("extId", stop.id)
            add("crd", JsonObject().apply {
                addProperty("x", stop.lonE6)
                addProperty("y", stop.latE6)
            })
        })
        if (index < run.course.size - 1) addProperty("dep", Timetable.clock(run.time(index)))
        if (index > 0) addProperty("arr", Timetable.clock(run.time(index)))
    }

    companion object {
        const val MAX_MATCHES = 5
    }
}
