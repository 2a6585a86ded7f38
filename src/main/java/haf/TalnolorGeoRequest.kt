package haf

import android.content.Context
import app.core.HciClient
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import de.talnolor.data.GeoRect
import de.talnolor.data.Location
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequestFrame
import de.talnolor.hci.model.HCIServiceResultFrame

/** Hands out the request builder of the journey-planner (HCI) server. */
object TalnolorClientFactory {
    @JvmStatic
    fun getClient(context: Context): TalnolorClient = TalnolorClient(context)
}

/** Builds HCI service requests. */
class TalnolorClient(private val context: Context) {
    /**
     * A search for the locations inside [rect] (LocGeoPos): corners as micro-degree coordinates, the
     * feature's [query] as the name filter, [provider] and [type] as location filters where given.
     */
    fun buildGeoRequest(rect: GeoRect, query: String?, provider: String?, type: String?): HCIServiceRequestFrame {
        val req = JsonObject()
        req.add("rect", JsonObject().apply {
            add("llCrd", HciClient.coord(rect.lowerLeft, null))
            add("urCrd", HciClient.coord(rect.upperRight, null))
        })
        if (!query.isNullOrEmpty()) req.addProperty("name", query)
        val filters = JsonArray()
        if (!provider.isNullOrEmpty()) filters.add(filter("PROVIDER", provider))
        if (!type.isNullOrEmpty()) filters.add(filter("TYPE", type))
        if (filters.size() > 0) req.add("locFltrL", filters)
        return HCIServiceRequestFrame(HCIServiceMethod.LOC_GEO_POS, req)
    }

    private fun filter(type: String, value: String) = JsonObject().apply {
        addProperty("type", type)
        addProperty("mode", "INC")
        addProperty("value", value)
    }
}

/** Sends a request frame to the configured HCI server (blocking). */
class TalnolorRequestExecutor(private val context: Context) {
    fun execute(request: HCIServiceRequestFrame): HCIResult {
        val method = request.meth ?: throw IllegalArgumentException("request without a service method")
        val res = HciClient.call(context, method, request.req as JsonObject)
        return HCIResult(listOf(HCIServiceResultFrame(method.name, res)))
    }
}

/** Reads the app's data out of HCI results. */
object TalnolorResultMapper {
    /** The locations of the first frame's `locL`. */
    @JvmStatic
    fun toStops(result: HCIResult): ArrayList<Location> {
        val res = result.svcResL.firstOrNull()?.res as? JsonObject ?: return ArrayList()
        return ArrayList(HciClient.toLocations(res))
    }
}
