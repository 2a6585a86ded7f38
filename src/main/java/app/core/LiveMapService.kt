/*
 * Builds one JOURNEY_GEO_POS call from a LiveMapRequest and maps the answer's journey list into
 * LiveMapJourney values. Any exception on the way, from a missing rectangle to a malformed answer,
 * comes back as a failed Result.
 */
package app.core

import android.content.Context
import com.google.gson.JsonObject
import de.talnolor.data.GeoPoint
import de.talnolor.hci.model.HCIServiceMethod
import java.text.SimpleDateFormat
import java.util.Locale

/** Asks the journey-planner server for the vehicles of a [LiveMapRequest] (method JOURNEY_GEO_POS). Calls block. */
class LiveMapService(private val context: Context) {
    fun loadJourneys(request: LiveMapRequest): Result<List<LiveMapJourney>> = runCatching {
        val rect = request.rect ?: throw IllegalArgumentException("No rectangle")
        val time = request.dateTime.toMillis()
        val req = JsonObject().apply {
            add("rect", JsonObject().apply {
                add("llCrd", HciClient.coord(rect.lowerLeft, null))
                add("urCrd", HciClient.coord(rect.upperRight, null))
            })
            // Date and time are formatted from the same millis in the device's default time zone,
            // with new formatters per call so none is shared between threads.
            addProperty("date", SimpleDateFormat("yyyyMMdd", Locale.US).format(time))
            addProperty("time", SimpleDateFormat("HHmmss", Locale.US).format(time))
            addProperty("maxJny", request.maxJourneys)
            addProperty("perSize", request.periodSize)
            addProperty("perStep", request.periodStep)
            // Null filters are left out of the request, not sent as empty values.
            request.products?.let { addProperty("prodMask", it) }
            request.lineFilter?.let { addProperty("lineFltr", it) }
            request.journeyFilter?.let { addProperty("jnyFltr", it) }
            request.stationFilter?.let { addProperty("stationFltr", it) }
            request.uicFilter?.let { addProperty("uicFltr", it) }
        }
        val result = HciClient.call(context, HCIServiceMethod.JOURNEY_GEO_POS, req)
        // A missing jnyL array gives an empty list; pos y goes into the GeoPoint's first argument
        // and x into its second.
        result.getAsJsonArray("jnyL")?.map { it.asJsonObject }.orEmpty().map { jny ->
            val pos = jny.getAsJsonObject("pos")
            LiveMapJourney(jny.get("jid").asString, jny.get("name").asString, jny.get("prodX").asInt,
                GeoPoint(pos.get("y").asInt, pos.get("x").asInt))
        }
    }
}
