package app.core

import android.content.Context
import com.google.gson.JsonObject
import de.talnolor.hci.model.HCIServiceMethod

/** A tariff search for the request data a tariff link carried. */
class TariffRequest(val requestData: String?) {

    /** The tariff the server finds. Blocks: run it on a background thread. */
    fun execute(context: Context?): TariffInfo {
        val request = JsonObject().apply { addProperty("requestData", requireNotNull(requestData) { "No tariff request data" }) }
        return HciClient.toTariff(HciClient.call(context, HCIServiceMethod.TARIFF_SEARCH, request))
    }
}
