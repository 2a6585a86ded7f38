package app.core

import android.app.Activity
import android.os.Bundle
import android.view.View
import de.talnolor.data.Location
import de.talnolor.spf.R

/** Makes planner screens and sets what the activity shows around them. */
object ScreenUtils {
    const val ARG_LOCATION = "de.talnolor.station.ARG_LOCATION"
    const val ARG_TIME = "de.talnolor.station.ARG_TIME"
    const val ARG_TAB_SELECTION = "de.talnolor.station.ARG_TAB_SELECTION"

    /** The board of [location] on the [selection]'s tab, from [requestTime] (now when null). */
    @JvmStatic
    fun createStationScreen(selection: StationTabSelection, location: Location, requestTime: ClockTime?): StationScreen =
        StationScreen().also {
            it.arguments = Bundle().apply {
                putString(ARG_LOCATION, JsonHelper.toJson(location))
                if (requestTime != null) putLong(ARG_TIME, requestTime.toMillis())
                putParcelable(ARG_TAB_SELECTION, selection)
            }
        }

    /** Shows or hides the activity's navigation banner, if it has one. */
    @JvmStatic
    fun setNavigationBannerVisible(activity: Activity, visible: Boolean) {
        activity.findViewById<View>(R.id.navigation_banner)?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
