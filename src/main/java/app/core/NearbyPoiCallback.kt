package app.core

import de.talnolor.home.view.HomeModuleNearbyPoiView
import de.talnolor.utils.AppUtils

/** Takes the result of a search for points of interest near the user and shows it in [poiView] on the UI thread (DeferredAction2 kind 10). */
class NearbyPoiCallback(val poiView: HomeModuleNearbyPoiView) {
    fun onResult(items: List<HomeModuleNearbyPoiView.PoiItem>?) = AppUtils.runOnUiThread(DeferredAction2(10, this, items))
}
