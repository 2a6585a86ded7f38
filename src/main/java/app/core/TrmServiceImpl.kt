/*
 * Adapts the app's TrmService interface to the Trm SDK singleton. init must run first, because
 * every other SDK call goes through the trm field and does nothing while it is null. Banner calls
 * turn app locations into TrmExtParams and ask the SDK's campaign banner helper to fill a
 * container, passing along the temporary string parameters collected through setTempParam. Home
 * and work coordinates from the quick-access history are pushed to the SDK at init, on each
 * history change and before the campaigns screen opens.
 */
package app.core

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.view.ViewGroup
import com.google.android.gms.maps.model.LatLng
import com.siemens.sdk.flow.Trm
import com.siemens.sdk.flow.TrmExtParams
import com.siemens.sdk.flow.utils.fcm.TrmFirebaseHandler
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.trm.TrmBannerPosition
import de.talnolor.trm.TrmLocationType
import de.talnolor.trm.TrmService
import de.talnolor.trm.TrmTicketingBridge
import de.talnolor.trmconnector.R
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

class TrmServiceImpl: TrmService {
    /**
     * Shared by all banner calls until cleared. A null value is stored as a key mapped to null,
     * not removed.
     */
    private val tempParams = HashMap<String, String?>()
    private var trm: Trm? = null

    override fun setTempParam(name: String, value: String?) {
        tempParams[name] = value
    }

    override fun clearTempParams() {
        tempParams.clear()
    }

    override fun init(context: Context, connector: TicketEosConnector?) {
        // Repeated calls return here, so the SDK setup and the history observer are registered
        // only once per instance.
        if (trm != null)
            return

        Trm.getInstance().also {
            trm = it
            it.init(context)
            it.setTicketingBridge(TrmTicketingBridge(context, connector))
            it.setTrackingBridge(AppHelpers())
            it.updateTakeMeThereLocations(collectHomeWorkCoordinates(History.getQuickAccessLocationHistory().items))

            // The observer is never removed and reads trm at call time, which keeps the SDK's home
            // and work locations in step with the history.
            History.getQuickAccessLocationHistory().liveItems.observeForever { items ->
                trm?.updateTakeMeThereLocations(collectHomeWorkCoordinates(items))
            }
        }
    }

    override fun getTrmFragment(context: Context, postcode: String?): Fragment? {
        return null
    }

    override fun addLoyaltyBanner(context: Context, listContainer: ViewGroup) {

    }

    override fun addBanner(
        activity: Activity,
        listContainer: ViewGroup,
        bannerPosition: TrmBannerPosition,
        locationType: TrmLocationType,
        location: Location?
    ) {
        trm?.let {
            val params = TrmExtParams()
            if (location?.geoPoint != null) {
                String.format(Locale.ROOT, "%.6f", location.requireGeoPoint().latitude)
                String.format(Locale.ROOT, "%.6f", location.requireGeoPoint().longitude)
            }

            if (location?.geoPoint != null) {
                val latLng = LatLng(location.geoPoint!!.latitude, location.geoPoint!!.longitude)
                // Only one location slot is set, chosen by locationType. Any other type adds no
                // location.
                when (locationType) {
                    TrmLocationType.HOME -> params.setHomeLocation(latLng)
                    TrmLocationType.DEPARTURE -> params.setBoardLocation(latLng)
                    TrmLocationType.DESTINATION -> params.setDestination(latLng)
                    else -> {}
                }
            }

            // Copies the map so the SDK gets a snapshot. Later setTempParam or clearTempParams
            // calls do not change parameters already handed over.
            val tempParams = HashMap<String, String?>(this.tempParams)
            params.setExternalTemporaryParameters(tempParams)

            it.campaignBannerHelper.getBanner(
                bannerPosition.trmFormat(),
                Locale.getDefault().language,
                listContainer,
                -1,
                params,
                true,
                activity
            )
        }
    }

    override fun addBanner(
        activity: Activity,
        listContainer: ViewGroup,
        bannerPosition: TrmBannerPosition,
        locations: MutableList<GeoPoint>
    ) {
        trm?.let {
            val params = TrmExtParams()
            // Presized to the point count. All points form a single route, e.g. three GeoPoints
            // give one three-point route, and an empty list gives one empty route.
            val latLngs = ArrayList<LatLng>(locations.size)
            for (point in locations) {
                latLngs.add(LatLng(point.latitude, point.longitude))
            }
            params.setRoutes(listOf(latLngs))

            it.campaignBannerHelper.getBanner(
                bannerPosition.trmFormat(),
                Locale.getDefault().language,
                listContainer,
                -1,
                params,
                true,
                activity
            )
        }
    }

    override fun showPopup(
        activity: Activity,
        bannerPosition: TrmBannerPosition,
        locationType: TrmLocationType,
        location: Location?
    ) {
         trm?.let {
            it.campaignBannerHelper.getBanner(
                bannerPosition.trmFormat(),
                Locale.getDefault().language,
                null,
                activity
            )
        }
    }

    override fun callCampaignsActivity(context: Context) {
        // The label, flags and package name are set on the SDK's campaign config before it is
        // launched. Home and work locations are refreshed from the current quick-access history
        // just before launch.
        trm?.let {config ->
            val campaignConfig = config.campaignConfig.apply {
                setActivityLabel(context.getString(R.string.haf_nav_title_trm_content))
                setShowShowcases(false)
                setShowFilterSort(true)
                setShowNearby(true)
                setShowMap(true)
                setActivityIsRoot(true)
                setActivityPackageName(context.packageName)

                updateTakeMeThereLocations(collectHomeWorkCoordinates(History.getQuickAccessLocationHistory().items))
            }
            trm?.startFeatureInstance(campaignConfig.featureInstance, context)
        }

    }

    override fun callLoyaltyActivity(context: Context) {

    }

    /**
     * Push token and message events go straight to the SDK's handler and do not depend on init.
     */
    override fun onNewFirebaseToken(context: Context, token: String?) {
        TrmFirebaseHandler.onTokenRefresh(context, token)
    }

    override fun onFirebaseMessageReceived(context: Context, data: Map<String?, String?>) {
        TrmFirebaseHandler.onMessageReceived(context, data)
    }

    override fun onAppClosed(context: Context) {
        trm?.onAppClosed(context)
    }

    companion object {
        /**
         * Maps each icon key to a "latitude,longitude" string for items whose SmartLocation icon
         * key is HOME or WORK and that have a geo point. Other items are skipped, so the map holds
         * at most those two keys.
         */
        private fun collectHomeWorkCoordinates(quickAccessItems: List<HistoryItem<*>?>): HashMap<String?, String?> {
            val result = HashMap<String?, String?>()
            for (historyItem in quickAccessItems) {
                // Every item must be non-null and hold a SmartLocation, or the !! or the cast
                // throws.
                val smartLocation = historyItem!!.getData() as SmartLocation
                if ("HOME" == smartLocation.getIconKey() || "WORK" == smartLocation.getIconKey()) {
                    if (smartLocation.getLocation().geoPoint != null) {
                        val locationString =
                            smartLocation.getLocation().requireGeoPoint().latitude.toString() +
                                    "," +
                                    smartLocation.getLocation().requireGeoPoint().longitude.toString()
                        // Uses default Double formatting, e.g. 52.52 and 13.405 give
                        // "52.52,13.405". A later item with the same key overwrites an earlier
                        // one.
                        result[smartLocation.iconKey] = locationString
                    }
                }
            }
            return result
        }
    }
}
