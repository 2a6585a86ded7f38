package de.talnolor.trm

import java.util.Locale

/**
 * The places TRM banners appear: per screen (see app.core.TrmScreenType) one at the top, one at the
 * bottom and a popup. Names are "<SCREEN>_TOP", "<SCREEN>_BOTTOM" and "<SCREEN>_POP".
 */
enum class TrmBannerPosition {
    HOME_TOP, HOME_BOTTOM, HOME_POP,
    CONNECTION_REQUEST_TOP, CONNECTION_REQUEST_BOTTOM, CONNECTION_REQUEST_POP,
    CONNECTION_OVERVIEW_TOP, CONNECTION_OVERVIEW_BOTTOM, CONNECTION_OVERVIEW_POP,
    CONNECTION_DETAILS_TOP, CONNECTION_DETAILS_BOTTOM, CONNECTION_DETAILS_POP;

    /** The position as the banner service names it: "connection_details_top" for CONNECTION_DETAILS_TOP. */
    fun trmFormat(): String = name.lowercase(Locale.ROOT)
}
