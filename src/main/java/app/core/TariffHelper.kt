package app.core

import android.content.Context

/** Makes the openable tariff results of a connection's tariff. */
object TariffHelper {
    /** The tariff's main link as a result for [connection]; null without a tariff or main link. */
    @JvmStatic
    fun createOverview(context: Context, tariff: TariffInfo?, resolveLinks: Boolean, connection: Connection?): TariffResult? {
        val link = tariff?.mainLink ?: return null
        val result = if (resolveLinks) TariffFactory.getConsiderExternalLink(context, link, tariff) else TariffResult(link.ref?.type, link.ref?.content, tariff.title)
        return result.also { it.connection = connection }
    }

    /** The tariff's secondary, info and extra links as results for [connection], in that order. */
    @JvmStatic
    fun createAdditionalTariffs(context: Context, tariff: TariffInfo?, connection: Connection?): List<TariffResult> =
        listOfNotNull(tariff?.secondaryLink, tariff?.infoLink, tariff?.extraLink).map {
            TariffFactory.getConsiderExternalLink(context, it, tariff).also { result -> result.connection = connection }
        }
}
