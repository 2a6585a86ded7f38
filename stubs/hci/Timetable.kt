// Stands in for the journey-planner (HCI) server, which can't be had here: the timetable behind the
// stand-in server (HciStandIn), read from timetable.txt beside it, and the searches on it.
package hci

import java.text.Normalizer
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sqrt

/** A stop of the stand-in's timetable: its id, name, place in micro-degrees and fare zone. */
class TimetableStop(val id: String, val name: String, val latE6: Int, val lonE6: Int, val zone: Int)

/** A line run both ways every [headway] minutes from [first] to [last] (minutes after midnight). */
class TimetableLine(
    val name: String,
    val first: Int,
    val last: Int,
    val headway: Int,
    private val stops: List<TimetableStop>,
    private val offsets: List<Int>,
) {
    /** The stops of direction 0 (as written) or 1 (the way back) with their minutes from the first stop. */
    fun course(direction: Int): List<Pair<TimetableStop, Int>> =
        if (direction == 0) stops.zip(offsets) else stops.reversed().zip(offsets.reversed().map { offsets.last() - it })

    /** Whether a run leaves the first stop at [start], minutes after the midnight of the day searched (day 0 or 1). */
    fun runsAt(start: Int): Boolean = start in 0 until 2 * DAY && start % DAY in first..last && (start % DAY - first) % headway == 0
}

/** One run of a line, leaving its first stop [start] minutes after the midnight of the day searched. */
data class Run(val line: TimetableLine, val direction: Int, val start: Int) {
    val course: List<Pair<TimetableStop, Int>> get() = line.course(direction)

    fun stop(index: Int): TimetableStop = course[index].first

    fun time(index: Int): Int = start + course[index].second
}

/** A leg of a trip: a ride on a run from one stop index to a later one, or a walk between two near stops. */
sealed class Leg {
    abstract val from: TimetableStop
    abstract val to: TimetableStop
    abstract val departure: Int
    abstract val arrival: Int

    class Ride(val run: Run, val fromIndex: Int, val toIndex: Int) : Leg() {
        override val from get() = run.stop(fromIndex)
        override val to get() = run.stop(toIndex)
        override val departure get() = run.time(fromIndex)
        override val arrival get() = run.time(toIndex)
    }

    class Walk(override val from: TimetableStop, override val to: TimetableStop, override val departure: Int, val minutes: Int) : Leg() {
        override val arrival get() = departure + minutes
    }
}

/** A trip from stop to stop: its legs in order, and the key it can be rebuilt from with [Timetable.rebuild]. */
class Trip(val legs: List<Leg>) {
    val departure: Int get() = legs.first().departure
    val arrival: Int get() = legs.last().arrival

    val key: String
        get() = legs.joinToString("|") { leg ->
            when (leg) {
                is Leg.Ride -> "R:${leg.run.line.name}:${leg.run.direction}:${leg.run.start}:${leg.fromIndex}:${leg.toIndex}"
                is Leg.Walk -> "W:${leg.from.id}:${leg.to.id}:${leg.departure}"
            }
        }

    /** The fare zones of every stop the rides pass, in order. */
    val zones: List<Int>
        get() = legs.filterIsInstance<Leg.Ride>().flatMap { ride -> (ride.fromIndex..ride.toIndex).map { ride.run.stop(it).zone } }
            .distinct().sorted()
}

/** A fare offer: its name and its price in cents for 1, 2, 3 ... zones (the last for any more). */
class Fare(val name: String, private val prices: List<Int>) {
    fun price(zones: Int): Int = prices[(zones - 1).coerceIn(0, prices.size - 1)]
}

/** Minutes of a day. */
const val DAY = 24 * 60

/**
 * The stand-in's timetable: stops, lines and fares (see timetable.txt for the format), and the
 * searches the server answers from it. Walks link stops at most [MAX_WALK] metres apart; a change
 * at one stop takes [CHANGE] minutes. Every line runs daily; trips are found on the day searched
 * and the next.
 */
class Timetable(val stops: List<TimetableStop>, val lines: List<TimetableLine>, val fares: List<Fare>) {

    private val runs: List<Run> = lines.flatMap { line ->
        (0..1).flatMap { direction -> (0 until 2 * DAY).filter { line.runsAt(it) }.map { Run(line, direction, it) } }
    }

    /** Each stretch of a run between two stops, by departure time. */
    private val hops: List<Leg.Ride> =
        runs.flatMap { run -> (0 until run.course.size - 1).map { Leg.Ride(run, it, it + 1) } }.sortedBy { it.departure }

    private val walks: Map<TimetableStop, List<Pair<TimetableStop, Int>>> = stops.associateWith { stop ->
        stops.filter { it !== stop }.mapNotNull { other -> walkMinutes(stop, other)?.let { other to it } }
    }

    fun stop(id: String?): TimetableStop? = stops.firstOrNull { it.id == id }

    /** The minutes it takes to walk from [a] to [b], or null when they are too far apart. */
    fun walkMinutes(a: TimetableStop, b: TimetableStop): Int? =
        distance(a, b.latE6, b.lonE6).takeIf { it <= MAX_WALK }?.let { maxOf(1, ceil(it / WALK_SPEED).toInt()) }

    /**
     * The stops whose names match [input]: the whole name, its start, each word starting a word of
     * it, or a part of it, in that order; then nearest to [near].
     */
    fun match(input: String, near: Pair<Int, Int>?): List<TimetableStop> {
        val query = normalize(input)
        val words = query.split(' ').filter { it.isNotEmpty() }
        return stops.mapNotNull { stop ->
            val name = normalize(stop.name)
            val nameWords = name.split(' ')
            val rank = when {
                name == query -> 0
                name.startsWith(query) -> 1
                words.all { word -> nameWords.any { it.startsWith(word) } } -> 2
                name.contains(query) -> 3
                else -> return@mapNotNull null
            }
            stop to rank
        }.sortedWith(compareBy<Pair<TimetableStop, Int>> { it.second }
            .thenBy { near?.let { (lat, lon) -> distance(it.first, lat, lon) } ?: 0.0 }
            .thenBy { it.first.name })
            .map { it.first }
    }

    /** The stops within [maxDistance] metres of a point, nearest first. */
    fun nearby(latE6: Int, lonE6: Int, maxDistance: Double): List<TimetableStop> =
        stops.map { it to distance(it, latE6, lonE6) }.filter { it.second <= maxDistance }.sortedBy { it.second }.map { it.first }

    /**
     * Up to [count] trips from [origin] to [target]: forward, the earliest leaving at or after
     * [time]; backward, the latest arriving by it. Of trips arriving at the same time only the one
     * leaving last is kept; of the earliest trip from each start, only one with at most [maxChanges] changes
     * counts. Stops close enough to walk get the walk alone.
     */
    fun search(origin: TimetableStop, target: TimetableStop, time: Int, forward: Boolean, count: Int, maxChanges: Int = Int.MAX_VALUE): List<Trip> {
        walkMinutes(origin, target)?.let { walk ->
            return listOf(Trip(listOf(Leg.Walk(origin, target, if (forward) time else time - walk, walk))))
        }
        val starts = (walks.getValue(origin) + (origin to 0)).flatMap { (stop, walk) ->
            hops.filter { it.from === stop }.map { it.departure - walk }
        }.distinct().sorted()
        val candidates = if (forward) starts.filter { it >= time } else starts.filter { it <= time }.reversed()
        val byArrival = LinkedHashMap<Int, Trip>()
        for (start in candidates) {
            val trip = earliest(origin, target, start)?.takeIf { it.legs.count { leg -> leg is Leg.Ride } - 1 <= maxChanges } ?: continue
            if (!forward && trip.arrival > time) continue
            if (forward) byArrival[trip.arrival] = trip else byArrival.putIfAbsent(trip.arrival, trip)
            if (byArrival.size > count) break
        }
        return byArrival.values.take(count).sortedBy { it.departure }
    }

    /** The trip arriving first at [target] of those leaving [origin] at or after [time] (connection scan). */
    fun earliest(origin: TimetableStop, target: TimetableStop, time: Int): Trip? {
        val ready = HashMap<TimetableStop, Int>()        // when one can board at a stop
        val readyLeg = HashMap<TimetableStop, Leg>()
        val rideArrival = HashMap<TimetableStop, Int>()  // when a ride gets to a stop
        val rideLeg = HashMap<TimetableStop, Leg.Ride>()
        var best: Leg? = null
        fun arrivalAtTarget() = best?.arrival ?: Int.MAX_VALUE
        ready[origin] = time
        for ((stop, minutes) in walks.getValue(origin)) {
            ready[stop] = time + minutes
            readyLeg[stop] = Leg.Walk(origin, stop, time, minutes)
            if (stop === target) best = readyLeg[stop]
        }
        val boarded = HashMap<Run, Int>()
        for (hop in hops) {
            if (hop.departure < time) continue
            if (hop.departure >= arrivalAtTarget()) break
            val boardIndex = boarded[hop.run]
                ?: if ((ready[hop.from] ?: Int.MAX_VALUE) <= hop.departure) hop.fromIndex.also { boarded[hop.run] = it } else continue
            val stop = hop.to
            if (hop.arrival >= (rideArrival[stop] ?: Int.MAX_VALUE)) continue
            val ride = Leg.Ride(hop.run, boardIndex, hop.toIndex)
            rideArrival[stop] = hop.arrival
            rideLeg[stop] = ride
            if (stop === target && hop.arrival < arrivalAtTarget()) best = ride
            if (hop.arrival + CHANGE < (ready[stop] ?: Int.MAX_VALUE)) {
                ready[stop] = hop.arrival + CHANGE
                readyLeg[stop] = ride
            }
            for ((next, minutes) in walks.getValue(stop)) {
                if (hop.arrival + minutes >= (ready[next] ?: Int.MAX_VALUE)) continue
                val walk = Leg.Walk(stop, next, hop.arrival, minutes)
                ready[next] = walk.arrival
                readyLeg[next] = walk
                if (next === target && walk.arrival < arrivalAtTarget()) best = walk
            }
        }
        val legs = ArrayList<Leg>()
        var leg: Leg? = best
        while (leg != null) {
            legs.add(0, leg)
            leg = when {
                leg.from === origin -> null
                leg is Leg.Ride -> readyLeg[leg.from]
                else -> rideLeg[leg.from]
            }
        }
        return if (legs.isEmpty()) null else Trip(timed(legs))
    }

    /** [legs] with each walk leaving as the leg before it arrives, a first walk just in time for the leg after it. */
    private fun timed(legs: List<Leg>): List<Leg> = legs.mapIndexed { index, leg ->
        if (leg !is Leg.Walk) return@mapIndexed leg
        val departure = when {
            index > 0 -> legs[index - 1].arrival
            legs.size > 1 -> legs[1].departure - leg.minutes
            else -> leg.departure
        }
        Leg.Walk(leg.from, leg.to, departure, leg.minutes)
    }

    /** The trip a [Trip.key] stands for, rebuilt from this timetable; null when the key fits it no longer. */
    fun rebuild(key: String): Trip? {
        val legs = key.split('|').map { part ->
            val fields = part.split(':')
            when {
                fields.size == 6 && fields[0] == "R" -> {
                    val line = lines.firstOrNull { it.name == fields[1] } ?: return null
                    val direction = fields[2].toIntOrNull()?.takeIf { it in 0..1 } ?: return null
                    val start = fields[3].toIntOrNull()?.takeIf { line.runsAt(it) } ?: return null
                    val run = Run(line, direction, start)
                    val from = fields[4].toIntOrNull() ?: return null
                    val to = fields[5].toIntOrNull()?.takeIf { from in 0 until it && it < run.course.size } ?: return null
                    Leg.Ride(run, from, to)
                }
                fields.size == 4 && fields[0] == "W" -> {
                    val from = stop(fields[1]) ?: return null
                    val to = stop(fields[2]) ?: return null
                    Leg.Walk(from, to, fields[3].toIntOrNull() ?: return null, walkMinutes(from, to) ?: return null)
                }
                else -> return null
            }
        }
        val joined = legs.zipWithNext().all { (a, b) -> a.to === b.from && a.arrival <= b.departure }
        return if (joined) Trip(legs) else null
    }

    companion object {
        const val MAX_WALK = 400.0
        const val WALK_SPEED = 75.0
        const val CHANGE = 2

        /** The timetable of timetable.txt on the class path. */
        fun load(): Timetable {
            val text = Timetable::class.java.getResource("/hci/timetable.txt")?.readText()
                ?: throw IllegalStateException("hci/timetable.txt is not on the class path")
            return parse(text)
        }

        fun parse(text: String): Timetable {
            val stops = ArrayList<TimetableStop>()
            val lines = ArrayList<TimetableLine>()
            val fares = ArrayList<Fare>()
            for (raw in text.lines()) {
                val line = raw.trim()
                if (line.isEmpty() || line.startsWith("#")) continue
                val kind = line.substringBefore(' ')
                val fields = line.substringAfter(' ').split(';').map { it.trim() }
                when (kind) {
                    "STOP" -> stops.add(TimetableStop(fields[0], fields[1], micro(fields[2]), micro(fields[3]), fields[4].toInt()))
                    "LINE" -> {
                        val course = fields[4].split(',').map { it.trim().split('+') }
                        lines.add(TimetableLine(fields[0], minutes(fields[1].toInt()), minutes(fields[2].toInt()), fields[3].toInt(),
                            course.map { (id, _) -> stops.first { it.id == id } }, course.map { it[1].toInt() }))
                    }
                    "FARE" -> fares.add(Fare(fields[0], fields[1].split(',').map { it.trim().toInt() }))
                    else -> throw IllegalArgumentException("Unknown timetable line: $line")
                }
            }
            return Timetable(stops, lines, fares)
        }

        /** A (DD)HHMM time as minutes after midnight. */
        fun minutes(time: Int): Int = time / 10000 * DAY + time / 100 % 100 * 60 + time % 100

        /** Minutes after midnight as a (DD)HHMM time. */
        fun clock(minutes: Int): Int = minutes / DAY * 10000 + minutes % DAY / 60 * 100 + minutes % 60

        private fun micro(degrees: String): Int = Math.round(degrees.toDouble() * 1E6).toInt()

        /** Metres between a stop and a point (micro-degrees), on a plane fitted to the place. */
        fun distance(stop: TimetableStop, latE6: Int, lonE6: Int): Double {
            val metresPerMicro = 0.111195
            val dy = (stop.latE6 - latE6) * metresPerMicro
            val dx = (stop.lonE6 - lonE6) * metresPerMicro * cos(Math.toRadians((stop.latE6 + latE6) / 2E6))
            return sqrt(dx * dx + dy * dy)
        }

        private fun normalize(text: String): String =
            Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase()
                .replace(Regex("[^a-z0-9]+"), " ").trim()
    }
}
