package app.core

import de.talnolor.hci.model.HCIConnection
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResult_SearchOnTrip

/**
 * The connections a search from a running trip found for [requestParams], with the server's
 * messages; [searchContext] lets a later search continue from it.
 */
class SearchOnTripResult(
    val requestParams: ConnectionRequestParams,
    val connections: List<Connection>,
    val messages: List<String>,
    val offline: Boolean,
    val hasMore: Boolean,
    val scrollBackContext: String?,
    val scrollForwardContext: String?,
    val error: String?,
) {
    var requestTime: ClockTime? = null
    var searchContext: SotContextFactory.SearchContext? = null

    /** The HCI connections of the parsed result frames. */
    val hciConnections = ArrayList<HCIConnection>()

    /** Collects the connections of every search-on-trip frame of [result]; [append] keeps those parsed before. */
    fun parseResult(result: HCIResult, append: Boolean, onlyFirstFrame: Boolean) {
        if (!append) hciConnections.clear()
        val frames = if (onlyFirstFrame) result.svcResL.take(1) else result.svcResL
        for (frame in frames) {
            (frame.res as? HCIServiceResult_SearchOnTrip)?.let { hciConnections.addAll(it.outConL) }
        }
    }
}
