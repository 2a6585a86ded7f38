package app.core

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Stop
import de.talnolor.hci.model.HCICoord
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The one client of the journey-planner server: posts an [HCIRequest] (`{"ver", "lang", "auth",
 * "client", "svcReqL": [{"meth", "req"}]}`, built by an [HciRequestInterface] with the settings of
 * the app's configuration) as JSON to the mgate URL (SERVER_URL) and hands back the `res` of the
 * answer's first `svcResL` frame. A frame whose `err` is not "OK" throws [ServerError], a
 * [RequestException] with the [RequestError] of its code; an unreachable server throws
 * [IOException]. Calls block: run them on a background thread.
 *
 * Coordinates travel as micro-degree integers, `x` the longitude and `y` the latitude; dates as
 * yyyyMMdd and times of day as the app's (DD)HHMM integers.
 */
object HciClient {
    private val gson = Gson()

    /** The error code and text of a service frame the server could not answer. */
    class ServerError(val code: String, text: String?) : RequestException(RequestError.ofServerCode(code), text ?: code)

    /**
     * The one-field search builder for the configured server: access id HCI_AID, authentication
     * type HCI_AUTH_TYPE, interface version HCI_VERSION in the device's language, client
     * HCI_CLIENT_ID / HCI_CLIENT_TYPE / HCI_CLIENT_NAME, posting to SERVER_URL.
     */
    @JvmStatic
    fun oneFieldSearch(context: Context?): OneFieldSearchInterface = configured(context, ::OneFieldSearchInterface)

    /** Sends one service request, [method] with [request], to the configured server and returns its result object. */
    @JvmStatic
    @Throws(IOException::class)
    fun call(context: Context?, method: HCIServiceMethod, request: JsonObject): JsonObject {
        val builder = configured(context, ::HciRequestInterface)
        return post(builder.mgateUrl, builder.createRequest(request, method))
    }

    private fun <T> configured(
        context: Context?,
        builder: (String, String, HciInterfaceAuthentication, HciInterfaceConfiguration, HciInterfaceClient) -> T,
    ): T {
        val mgateUrl = UrlResolver.serverUrl(context).urlString
        val config = MainConfig.instance
        return builder(
            config.getString("HCI_AID", ""),
            mgateUrl,
            HciInterfaceAuthentication(config.getString("HCI_AUTH_TYPE", "AID")),
            HciInterfaceConfiguration(config.getString("HCI_VERSION", "1.0"), Locale.getDefault().language),
            HciInterfaceClient(config.getString("HCI_CLIENT_ID", "APP"), config.getString("HCI_CLIENT_TYPE", "AND"), config.getString("HCI_CLIENT_NAME", null)),
        )
    }

    /** Posts [request] to [mgateUrl] and returns the result object of its first service frame. */
    @JvmStatic
    @Throws(IOException::class)
    fun post(mgateUrl: String, request: HCIRequest): JsonObject {
        val body = gson.toJson(request)
        val response = HttpMessageBuilder(UrlParsing.takeFrom(UrlBuilder(null), mgateUrl).build())
            .header("Accept", "application/json")
            .post("application/json; charset=utf-8", body)
            .send()
        de.talnolor.utils.logger.RequestLogger.getInstance().log(mgateUrl, "POST $body", response.body)
        val answer = try {
            JsonParser.parseString(response.body).takeIf { it.isJsonObject }?.asJsonObject
        } catch (e: RuntimeException) {
            null
        } ?: throw IOException("HTTP ${response.status}: no HCI answer")
        answer.string("err")?.takeIf { it != "OK" }?.let { throw ServerError(it, answer.string("errTxt")) }
        val result = answer.getAsJsonArray("svcResL")?.firstOrNull()?.asJsonObject
            ?: throw ServerError("NO_RESULT", "HTTP ${response.status}: empty answer")
        val err = result.string("err") ?: "OK"
        if (err != "OK") throw ServerError(err, result.string("errTxt"))
        return result.getAsJsonObject("res") ?: JsonObject()
    }

    @JvmStatic
    fun coord(point: GeoPoint, accuracy: Int?): JsonObject =
        gson.toJsonTree(HCICoord(point.longitudeE6, point.latitudeE6, accuracy?.takeIf { it >= 0 })).asJsonObject

    @JvmStatic
    fun toJson(location: Location): JsonObject = gson.toJsonTree(SerializationHelper.toHciLocation(location)).asJsonObject

    @JvmStatic
    fun toLocation(json: JsonObject): Location {
        val crd = json.getAsJsonObject("crd")
        return Location(
            name = json.string("name") ?: "",
            type = json.int("type") ?: 0,
            geoPoint = crd?.let { GeoPoint(it.int("y") ?: 0, it.int("x") ?: 0) },
            stationNumber = json.int("stationNumber") ?: 0,
            remoteId = json.string("extId"),
        )
    }

    /** The locations of a result's `locL`. */
    @JvmStatic
    fun toLocations(result: JsonObject): List<Location> =
        result.getAsJsonArray("locL")?.map { toLocation(it.asJsonObject) } ?: emptyList()

    /**
     * A trip search from the request's start to its target at its date, departing or arriving, with the
     * options set on the options screen (e.g. `maxChg`) unless they are switched off, and the scroll
     * context `ctxScr` of an earlier or later page.
     */
    @JvmStatic
    fun tripRequest(params: ConnectionRequestParams): JsonObject {
        val start = requireNotNull(params.start) { "The request has no start" }
        val target = requireNotNull(params.target) { "The request has no target" }
        val time = params.date ?: ClockTime()
        return JsonObject().apply {
            add("dep", toJson(start))
            add("arr", toJson(target))
            addProperty("date", EnumSerializers.formatDate(time))
            addProperty("time", time.minute())
            addProperty("outFrwd", params.isDeparture)
            if (!params.optionsDisabled) params.options?.keys?.forEach { add(it, gson.toJsonTree(params.findValue(it, true))) }
            params.pagingContext?.let { addProperty("ctxScr", it) }
        }
    }

    /** The connections of a trip search's result, with its scroll contexts for earlier and later ones. */
    @JvmStatic
    fun toConnectionList(result: JsonObject): ConnectionList =
        ConnectionList(toConnections(result), false, result.string("outCtxScrB"), result.string("outCtxScrF"))

    /** The connections of a result's `outConL`. */
    @JvmStatic
    fun toConnections(result: JsonObject): List<Connection> =
        result.getAsJsonArray("outConL")?.map { toConnection(it.asJsonObject) } ?: emptyList()

    /**
     * A connection: `date`, `ctxRecon` (its reconstruction key), `secL` (sections with `type` "JNY"
     * for a public transport leg, any other for a walk or ride, `name`, and `stopL` stops with `loc`,
     * `dep`, `arr`, `depR`, `arrR`) and an optional `trf` tariff.
     */
    @JvmStatic
    fun toConnection(json: JsonObject): Connection {
        val day = json.string("date")?.let { SimpleDateFormat("yyyyMMdd", Locale.US).parse(it)?.time }
        val sectionList = json.getAsJsonArray("secL").orEmpty()
        val sections = sectionList.mapIndexed { index, element ->
            val section = element.asJsonObject
            val stops = section.getAsJsonArray("stopL").orEmpty().map { toStop(it.asJsonObject) }
            require(stops.size >= 2) { "A section needs a departure and an arrival stop" }
            if (section.string("type") == "JNY") {
                PublicSection(Journey(section.string("name") ?: "", stops), stops)
            } else {
                IndividualSection(stops.first(), stops.last(), TalnolorDataTypes.IVGisType.entries
                    .firstOrNull { it.name == section.string("type") } ?: TalnolorDataTypes.IVGisType.WALK, index == sectionList.size - 1)
            }
        }
        return Connection(
            sections,
            day?.let { ClockTime(it) } ?: ClockTime(),
            json.string("ctxRecon"),
            json.getAsJsonObject("trf")?.let { toTariff(it) },
        )
    }

    private fun toStop(json: JsonObject): Stop = Stop(
        toLocation(json.getAsJsonObject("loc") ?: JsonObject()),
        json.int("dep") ?: -1,
        json.int("arr") ?: -1,
        json.int("depR") ?: -1,
        json.int("arrR") ?: -1,
    )

    /**
     * A tariff: `title`, `provider`, `params`, `complete`, `attrL`, the links `main`, `secondary`,
     * `info`, `extra` (each `{"type": TARIFF_WITH_WEB|TARIFF_XBOOK, "content"}`) and `secL` sections
     * of `offL` offers.
     */
    @JvmStatic
    fun toTariff(json: JsonObject): TariffInfo = TariffInfo(
        json.string("title"),
        json.getAsJsonArray("secL").orEmpty().map { element ->
            val section = element.asJsonObject
            TariffInfo.Section(
                section.string("title"),
                section.string("description"),
                section.string("note"),
                section.strings("attrL"),
                sectionReference(section),
                section.getAsJsonArray("offL").orEmpty().map { toOffer(it.asJsonObject) },
            )
        },
        json.link("main"),
        json.link("secondary"),
        json.link("info"),
        json.link("extra"),
        json.strings("attrL"),
        json.get("complete")?.asBoolean ?: true,
        json.string("provider"),
        json.getAsJsonObject("params")?.entrySet()?.associate { it.key to it.value.asString },
    )

    private fun toOffer(json: JsonObject): TariffInfo.Offer = TariffInfo.Offer(
        json.string("name"),
        json.string("title"),
        json.string("priceText"),
        json.getAsJsonObject("price")?.let { toPrice(it) },
        json.link("link"),
        sectionReference(json),
        json.getAsJsonArray("prodL").orEmpty().map { element ->
            val product = element.asJsonObject
            TariffProduct(
                product.string("name"),
                product.string("label"),
                product.string("priceText"),
                product.getAsJsonObject("price")?.let { toPrice(it) },
                product.link("link") ?: TariffLink(null),
                product.get("bookable")?.asBoolean ?: false,
                product.string("vendorUrl"),
                product.getAsJsonObject("props")?.entrySet()?.associate { it.key to it.value.asString },
            )
        },
        json.strings("attrL"),
    )

    private fun toPrice(json: JsonObject): TariffPrice = TariffPrice(
        json.int("amount") ?: -1,
        json.string("prefix"),
        json.string("suffix"),
        json.string("currency"),
        json.int("upperBound") ?: -1,
    )

    private fun sectionReference(json: JsonObject) =
        TariffInfo.SectionReference(json.string("secKey"), json.int("secIdx") ?: -1)

    private fun JsonObject.link(name: String): TariffLink? = getAsJsonObject(name)?.let { link ->
        val type = link.string("type")?.let { type -> TariffType.values().firstOrNull { it.name == type } }
        TariffLink(TariffLink.Reference(type, link.string("content")))
    }

    private fun JsonObject.string(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    private fun JsonObject.int(name: String): Int? = get(name)?.takeUnless { it.isJsonNull }?.asInt

    private fun JsonObject.strings(name: String): List<String> = getAsJsonArray(name).orEmpty().map { it.asString }

    private fun JsonArray?.orEmpty(): List<JsonElement> = this?.toList() ?: emptyList()
}
