package app.core.maps.flyout

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.core.app.ScreenHost
import app.core.data.NearbyResult
import de.talnolor.data.Location
import de.talnolor.maps.screen.BasicMapScreen

/**
 * The flyout of a location picked on the map: its name, a stop's next departures, and a button that hands it to
 * the map's result callback where one waits for it.
 */
open class LocationFlyoutContent(val host: ScreenHost, val location: Location?, val screen: BasicMapScreen, val nearby: NearbyResult?) : FlyoutContent() {
    override fun getTrackingName() = "LOCATION"

    override fun createContentView(context: Context): View = titledColumn(context, location?.name).apply {
        // A stop's flyout lists its next departures from its board.
        if (location?.type == 1) {
            val departures = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            addView(departures)
            Thread {
                val table = try {
                    app.core.JourneySearch.stationBoard(context.applicationContext, app.core.StationBoardRequest().apply { station = location })
                } catch (e: Exception) {
                    null
                }
                departures.post {
                    table?.entries.orEmpty().take(MAX_DEPARTURES).forEach { entry ->
                        departures.addView(TextView(context).apply {
                            text = entry.departureLine()
                            setTextColor(Color.DKGRAY)
                        })
                    }
                }
            }.start()
        }
        val callback = resultCallback
        if (callback != null) {
            addView(TextView(context).apply {
                id = de.talnolor.common.R.id.button_map_flyout_select
                setText(de.talnolor.common.R.string.haf_map_flyout_select)
                setTextColor(Color.BLUE)
                setPadding(0, 24, 0, 0)
                setOnClickListener { callback.onLocationResult(location, resultArg1) }
            })
        }
    }
}

/** The most departures a stop's flyout lists. */
private const val MAX_DEPARTURES = 5

/** The flyout of a location as an info window shows it, in the map screen's info window [mode]. */
class InfoWindowFlyoutContent(host: ScreenHost, location: Location?, screen: BasicMapScreen, val mode: Int) :
    LocationFlyoutContent(host, location, screen, null) {
    override fun getTrackingName() = "INFO_WINDOW"
}
