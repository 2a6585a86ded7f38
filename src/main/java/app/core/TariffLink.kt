package app.core

import android.content.Intent
import android.net.Uri
import de.talnolor.app.MainConfig

/** A link of a tariff to a shop or booking target. */
class TariffLink(val ref: Reference?) {

    /** Opens the link's URL in a browser; a link without content does nothing. */
    fun open() = ref?.content?.let {
        MainConfig.instance.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** What the link points at: how it is served and its content (a URL or request data). */
    class Reference(val type: TariffType?, val content: String?)
}
