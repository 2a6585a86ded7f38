package app.core

import com.google.gson.JsonParser

object TariffRequestHelper {
    /**
     * The booking extras of a link's [content]: request data that must be a JSON object (a booking
     * link), with the tariff's [parameters]. Other content throws IllegalArgumentException.
     */
    @JvmStatic
    fun buildExtras(provider: String?, content: String, parameters: Map<String, String>?, type: TariffType?): TariffExtras {
        require(TariffFactory.requiresExtras(type)) { "A $type link needs no booking extras" }
        require(JsonParser.parseString(content).isJsonObject) { "The booking request data is no JSON object" }
        return TariffExtras(provider, content, parameters.orEmpty())
    }
}
