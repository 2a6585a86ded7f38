package app.core

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIGisRoute
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceResultFrame
import de.talnolor.hci.model.HCIServiceResult_GisRoute
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration
import kotlinx.coroutines.runBlocking
import java.util.Locale

// What RouteLoadTask, the loader of a walk's route (GIS_ROUTE), works with.

/** Why a load failed. */
class LoadError(val reason: Reason, val message: String?, val cause: Throwable?) {
    enum class Reason { CGI_FAIL, REQUEST_UNSUPPORTED, REQUEST_INVALID, DEVICE_OFFLINE, REQUEST_INCOMPLETE }
}

/** What of a route is loaded: its course and its description. */
class GisRouteOptions(@JvmField val loadPath: Boolean = true, @JvmField val loadDetails: Boolean = true)

/** A section the server can rebuild from its [queryState] (the route's context). */
interface QueryStateLocation {
    val queryState: String?
}

/** A section whose course on the map is loaded. */
interface PathSection {
    fun setPath(path: List<GeoPoint>)
}

/** A section whose heights are loaded. */
interface ElevationSection

/** The section a route is loaded for. */
typealias ConSectionBase = ConnectionSection

/** Runs [block] and waits for its result (off the main thread). */
fun <T> awaitBlocking(block: suspend () -> T): T = runBlocking { block() }

/** Adds the points of [polylines], in order (backwards when [reversed]). */
fun ArrayList<RoutePoint>.addPolylinePoints(polylines: List<List<GeoPoint>>, common: HCICommon?, reversed: Boolean, unused: Any?) {
    val points = polylines.flatten()
    (if (reversed) points.asReversed() else points).forEach { add(RoutePoint(it)) }
}

/** The app's HCI identity: client, authentication and extension, from the settings. */
object HciConfig {
    @JvmStatic
    fun client() = HciInterfaceClient(MainConfig.instance.getString("HCI_CLIENT_ID", "APP"), MainConfig.instance.getString("HCI_CLIENT_TYPE", "AND"),
        MainConfig.instance.getString("HCI_CLIENT_NAME", null))

    @JvmStatic
    fun auth() = HciInterfaceAuthentication(MainConfig.instance.getString("HCI_AUTH_TYPE", "AID"))

    /** The interface extension the server is asked for, or null. */
    @JvmStatic
    fun extension(context: Context): String? = MainConfig.instance.getString<String?>("HCI_EXTENSION", null)
}

/** Reads a GIS route answer. */
class HciParser {

    fun getGisRoute(result: HCIResult): HCIGisRoute? = (result.svcResL.firstOrNull()?.res as? HCIServiceResult_GisRoute)?.gisRoute

    fun getPolylines(route: HCIGisRoute): List<List<GeoPoint>> = listOf(route.points())

    fun parsePath(result: HCIResult): List<GeoPoint> = getGisRoute(result)?.points().orEmpty()

    fun parseDetails(result: HCIResult): List<String> = getGisRoute(result)?.descriptions.orEmpty()
}

/** Builds the app's HCI requests in [version] and [language]. */
class HciRequestBuilder(val version: String, val language: String, val client: HciInterfaceClient, val auth: HciInterfaceAuthentication, val extension: String?) {
    val parser = HciParser()

    /** The request for the route of the section rebuilt from [context]. */
    fun createGisRouteRequest(context: String?, loadPath: Boolean, loadDetails: Boolean): HCIRequest =
        HciRequestInterface(MainConfig.instance.getString("HCI_AID", ""), "", auth, HciInterfaceConfiguration(version, language), client)
            .createRequest(JsonObject().apply {
                addProperty("ctx", context); addProperty("getPolyline", loadPath); addProperty("getDescription", loadDetails)
            }, HCIServiceMethod.GIS_ROUTE)
}

/** Sends HCI requests to the app's server. */
class HciService(private val context: Context) {
    inner class Call(private val request: HCIRequest) {
        /** The answer, its first frame's result read as a GIS route. */
        suspend fun execute(): HCIResult {
            val res = HciClient.post(UrlResolver.serverUrl(context).urlString, request)
            return HCIResult(listOf(HCIServiceResultFrame("GIS_ROUTE", Gson().fromJson(res, HCIServiceResult_GisRoute::class.java))))
        }
    }
}
