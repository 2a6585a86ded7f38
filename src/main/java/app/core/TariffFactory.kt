package app.core

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import de.talnolor.utils.UiUtils

/** Resolves tariff links and opens what they point at. */
object TariffFactory {

    /** Web links and booking links are served. */
    @JvmStatic
    fun isSupported(type: TariffType?): Boolean = type != null

    /** Booking links need extra request data (see [TariffRequestHelper.buildExtras]). */
    @JvmStatic
    fun requiresExtras(type: TariffType?): Boolean = type == TariffType.TARIFF_XBOOK

    /** The link resolved: a web link's relative URL taken from the server URL, labelled with the tariff's title. */
    @JvmStatic
    fun getConsiderExternalLink(context: Context, link: TariffLink, tariffInfo: TariffInfo?): TariffResult {
        val type = link.ref?.type
        val content = link.ref?.content
        val resolved = if (type == TariffType.TARIFF_WITH_WEB && content != null) UrlResolver.resolve(context, content) else content
        return TariffResult(type, resolved, tariffInfo?.title)
    }

    /** Opens a tariff's main link. */
    @JvmStatic
    fun showTariff(activity: Activity, tariff: TariffInfo, navigator: TariffArgs, trackingKey: String) {
        val link = tariff.mainLink ?: return
        openExternalContent(activity, getConsiderExternalLink(activity, link, tariff), navigator, trackingKey)
    }

    /**
     * Opens a web tariff result in the ticket shop (shop context [trackingKey], the connection's
     * reconstruction key, asking before the shop is left); for anything else the user is told the
     * offer can't be opened.
     */
    @JvmStatic
    fun openExternalContent(activity: Activity, result: TariffResult, navigator: TariffArgs, trackingKey: String) {
        val url = result.content
        if (result.type == TariffType.TARIFF_WITH_WEB && !url.isNullOrBlank()) {
            val shop = TicketWebFragment.newInstance(url, trackingKey, result.connection?.reconstructionKey, null, null, true)
            shop.setTitle(result.label)
            navigator.push(shop, 7)
            return
        }
        UiUtils.showToast(activity, de.talnolor.android.R.string.haf_tariff_not_available)
    }
}
