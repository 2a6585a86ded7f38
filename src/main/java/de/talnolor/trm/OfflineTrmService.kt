package de.talnolor.trm

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.view.ViewGroup
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location

/**
 * Stand-in for the TRM banner/marketing SDK and its campaign server, which can't be had: it keeps
 * the temporary params and the last token and app state, shows no banner, popup or campaign screen
 * and sends nothing anywhere.
 */
class OfflineTrmService : TrmService {
    private val tempParams = HashMap<String, String?>()

    /** The last Firebase token handed over, null before any. */
    var firebaseToken: String? = null
        private set

    /** Push messages meant for TRM that arrived; without a server none are shown. */
    var receivedMessageCount = 0
        private set

    var appClosed = false
        private set

    /** A copy of the temporary params set now. */
    @Synchronized
    fun getTempParams(): Map<String, String?> = HashMap(tempParams)

    @Synchronized
    override fun setTempParam(name: String, value: String?) {
        tempParams[name] = value
    }

    @Synchronized
    override fun clearTempParams() {
        tempParams.clear()
    }

    override fun getTrmFragment(context: Context, postcode: String?): Fragment? = null

    override fun addLoyaltyBanner(context: Context, listContainer: ViewGroup) {
        // No banner without the TRM server.
    }

    override fun addBanner(activity: Activity, listContainer: ViewGroup, bannerPosition: TrmBannerPosition,
                           locationType: TrmLocationType, location: Location?) {
        // No banner without the TRM server.
    }

    override fun addBanner(activity: Activity, listContainer: ViewGroup, bannerPosition: TrmBannerPosition,
                           locations: MutableList<GeoPoint>) {
        // No banner without the TRM server.
    }

    override fun showPopup(activity: Activity, bannerPosition: TrmBannerPosition, locationType: TrmLocationType,
                           location: Location?) {
        // No popup without the TRM server.
    }

    override fun callCampaignsActivity(context: Context) {
        // No campaign screen without the TRM server.
    }

    override fun callLoyaltyActivity(context: Context) {
        // No loyalty screen without the TRM server.
    }

    override fun onNewFirebaseToken(context: Context, token: String?) {
        firebaseToken = token
    }

    override fun onFirebaseMessageReceived(context: Context, data: Map<String?, String?>) {
        receivedMessageCount++
    }

    override fun onAppClosed(context: Context) {
        appClosed = true
    }
}
