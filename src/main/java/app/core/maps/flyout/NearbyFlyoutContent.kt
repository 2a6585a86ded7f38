package app.core.maps.flyout

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.core.maps.data.MapViewState
import app.core.maps.listener.MapListener
import app.core.maps.manager.NearbyManager
import de.talnolor.data.Location
import de.talnolor.maps.pojo.QuickSelectionGroup

/** The map's default flyout: the locations near the map's centre; a tap on one hands it to [onSelect]. */
class NearbyFlyoutContent(val context0: Context, val group: QuickSelectionGroup?, val state: MapViewState, val onSelect: (Location) -> Unit) : ListFlyoutContent() {
    private var locations: List<Location> = emptyList()
    private var list: LinearLayout? = null

    /** Takes the nearby locations found. */
    val nearbyListener = NearbyManager.Listener { result ->
        locations = result.getLocations()
        list?.let { fill(it) }
    }

    /** Hears the map; nothing it does changes the list. */
    val mapListener = object : MapListener {}

    override fun getTrackingName() = "NEARBY"

    override fun createContentView(context: Context): View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
        list = this
        fill(this)
    }

    private fun fill(view: LinearLayout) {
        view.removeAllViews()
        locations.forEach { location ->
            view.addView(TextView(view.context).apply {
                text = location.name
                setTextColor(Color.BLACK)
                setPadding(48, 24, 48, 24)
                setOnClickListener { onSelect(location) }
            })
        }
    }
}
