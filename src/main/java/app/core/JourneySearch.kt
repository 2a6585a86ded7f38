package app.core

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.MatchingJourney
import de.talnolor.data.Stop
import de.talnolor.hci.model.HCIServiceMethod

/**
 * Journey and station board requests on the server. A journey comes as `{jid, name, prodCls, stopL}`, its stops as
 * `{loc, dep, arr, depR, arrR}`. Each call blocks: run it on a background thread.
 */
object JourneySearch {
    /** The journeys whose line name or number is [params]' input, from its time on, calling at its location when it has one. */
    @JvmStatic
    fun match(context: Context?, params: TrainSearchRequestParams): List<MatchingJourney> {
        val time = if (params.useCurrentTime && params.useCurrentDate) ClockTime() else params.time
        val request = JsonObject().apply {
            addProperty("input", params.input ?: "")
            addProperty("date", EnumSerializers.formatDate(time))
            addProperty("time", time.minute())
            params.location?.let { add("stbLoc", HciClient.toJson(it)) }
            params.countryFilter?.let { addProperty("uicFilter", it) }
        }
        return HciClient.call(context, HCIServiceMethod.JOURNEY_MATCH, request).array("jnyL").map { element ->
            val journey = element.asJsonObject
            MatchingJourney(toJourney(journey), journey.get("stbIdx")?.asInt ?: 0)
        }
    }

    /** The journey of the server's id [journeyId] with all its stops. */
    @JvmStatic
    fun details(context: Context?, journeyId: String): Journey {
        val request = JsonObject().apply { addProperty("jid", journeyId) }
        return toJourney(HciClient.call(context, HCIServiceMethod.JOURNEY_DETAILS, request).getAsJsonObject("journey"))
    }

    /**
     * The departures (or arrivals) at the station of [request] from its time on, towards (from) its first possible
     * destination when it has one: one entry for each journey calling there.
     */
    @JvmStatic
    fun stationBoard(context: Context?, request: ConnectionRequest): StationTable {
        val station = requireNotNull(request.start) { "The request has no station" }
        val time = request.date ?: ClockTime()
        val json = JsonObject().apply {
            add("stbLoc", HciClient.toJson(station))
            addProperty("date", EnumSerializers.formatDate(time))
            addProperty("time", time.minute())
            addProperty("type", if (request.isDeparture) "DEP" else "ARR")
            (request as? StationBoardRequest)?.possibleDestinations?.firstOrNull()?.let { add("dirLoc", HciClient.toJson(it)) }
        }
        val entries = HciClient.call(context, HCIServiceMethod.STATION_BOARD, json).array("jnyL").map { element ->
            val journey = element.asJsonObject
            StationTableEntry(toJourney(journey), toStop(journey.getAsJsonObject("stbStop")), journey.get("prodCls")?.asInt ?: 0,
                journey.get("dirTxt")?.asString ?: "")
        }
        return StationTable(station, time, entries)
    }

    private fun toJourney(json: JsonObject): Journey =
        Journey(json.get("name")?.asString ?: "", json.array("stopL").map { toStop(it.asJsonObject) }, json.get("jid")?.asString)

    private fun toStop(json: JsonObject): Stop = Stop(
        HciClient.toLocation(json.getAsJsonObject("loc") ?: JsonObject()),
        json.get("dep")?.asInt ?: -1,
        json.get("arr")?.asInt ?: -1,
        json.get("depR")?.asInt ?: -1,
        json.get("arrR")?.asInt ?: -1,
    )

    private fun JsonObject.array(name: String): JsonArray = getAsJsonArray(name) ?: JsonArray()
}
