package app.core

import android.content.Context
import com.google.gson.JsonObject
import de.talnolor.hci.model.HCIServiceMethod

/** Trip searches on the server. Each call blocks: run it on a background thread. */
object ConnectionSearch {

    /** All connections the server finds for [params]. */
    @JvmStatic
    fun searchConnections(context: Context?, params: ConnectionRequestParams): ConnectionList =
        HciClient.toConnectionList(HciClient.call(context, HCIServiceMethod.TRIP_SEARCH, HciClient.tripRequest(params)))

    /**
     * The connection [params] stand for: with a reconstruction key (and no search for
     * alternatives) the connection rebuilt from it, else the first one a trip search finds; null
     * when the server finds none.
     */
    @JvmStatic
    fun search(context: Context?, params: ConnectionRequestParams): Connection? {
        val key = params.reconstructionKey
        return if (key != null && !params.searchAlternatives) {
            reconstruct(context, key)
        } else {
            searchConnections(context, params).connections.firstOrNull()
        }
    }

    /** The connection rebuilt from its reconstruction key with current data, or null when the server cannot. */
    @JvmStatic
    fun reconstruct(context: Context?, reconstructionKey: String): Connection? {
        val request = JsonObject().apply { addProperty("ctxRecon", reconstructionKey) }
        return HciClient.toConnections(HciClient.call(context, HCIServiceMethod.RECONSTRUCTION, request)).firstOrNull()
    }
}
