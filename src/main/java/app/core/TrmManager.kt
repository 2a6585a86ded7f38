package app.core

import de.talnolor.data.GeoPoint
import de.talnolor.trm.TrmService

/**
 * The app's TRM state: the service in use (TrmServiceImpl over the campaigns SDK), the
 * screen whose banners were shown last, and whether the next banner request must refresh anyway.
 */
object TrmManager {
    @JvmStatic
    var service: TrmService = TrmServiceImpl()

    /** The TrmScreenType of the last banner refresh, 0 before any. */
    @JvmStatic
    var lastScreenType: Int = 0

    /** Set when banner params changed; the next banner request refreshes and clears it. */
    @JvmStatic
    var forceUpdate: Boolean = false

    /** The location's point of the last banner refresh on screen type 2, null before any. */
    @JvmStatic
    var lastGeoPoint: GeoPoint? = null
}

/** Screens reach the TRM service as TrmProvider.service. */
typealias TrmProvider = TrmManager
