package de.talnolor.trm

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.view.ViewGroup
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.ticketing.TicketEosConnector

/**
 * The TRM (banner and campaign) service as the app uses it. Banner requests carry temporary params
 * (set by screens, for example the chosen connection cluster) until clearTempParams.
 */
interface TrmService {
    /** Starts the service once, with the app's ticket shop connector (if any). */
    fun init(context: Context, connector: TicketEosConnector?)

    fun setTempParam(name: String, value: String?)

    fun clearTempParams()

    /** The TRM content screen for a postcode, or null when there is none. */
    fun getTrmFragment(context: Context, postcode: String?): Fragment?

    fun addLoyaltyBanner(context: Context, listContainer: ViewGroup)

    /** Puts the banner for the position into the container; the location is of the given type. */
    fun addBanner(activity: Activity, listContainer: ViewGroup, bannerPosition: TrmBannerPosition,
                  locationType: TrmLocationType, location: Location?)

    /** Puts the banner for the position into the container; the points form one route. */
    fun addBanner(activity: Activity, listContainer: ViewGroup, bannerPosition: TrmBannerPosition,
                  locations: MutableList<GeoPoint>)

    fun showPopup(activity: Activity, bannerPosition: TrmBannerPosition, locationType: TrmLocationType,
                  location: Location?)

    fun callCampaignsActivity(context: Context)

    fun callLoyaltyActivity(context: Context)

    fun onNewFirebaseToken(context: Context, token: String?)

    fun onFirebaseMessageReceived(context: Context, data: Map<String?, String?>)

    fun onAppClosed(context: Context)
}
