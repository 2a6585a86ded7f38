/*
 * Shows the map's locations as a list. onCreateView builds the ListView and keeps it in listView,
 * and each onResume calls applyZoom. applyZoom reads source, zoomPoint and zoomBounds, so a caller
 * sets these first, and then rebuilds the adapter. The sorted list is kept in shown, which lets a
 * tapped row's position lead back to its location.
 */
package app.core.maps.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import app.core.maps.manager.MapModeManager
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.Location
import de.talnolor.maps.data.MapData
import de.talnolor.maps.screen.BasicMapScreen

/**
 * The map's list mode: the locations of [source] (all the map's data when it has none) in a list,
 * those in the zoomed area first, nearest to the zoomed point first; a tap focuses the location on the map.
 */
class MapListFragment(val context0: Context?, val screen: BasicMapScreen, val modeManager: MapModeManager?) : Fragment() {
    var zoomPoint: GeoPoint? = null
    var zoomBounds: GeoRect? = null
    var source: MapData? = null
    var bottomPadding = 0
    var listView: ListView? = null
        private set
    private var shown: List<Location> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(inflater.context).also {
            listView = it
            it.id = de.talnolor.common.R.id.list_map_locations
            // bottomPadding is read only here, so a later change shows only once the view is built
            // again.
            it.setPadding(0, 0, 0, bottomPadding)
            // Switches to the first map mode before focusing the location; getOrNull ignores a
            // position that is not in shown.
            it.setOnItemClickListener { _, _, position, _ -> shown.getOrNull(position)?.let { l -> screen.selectFirstMapMode(); screen.focusLocation(l, true) } }
        }

    override fun onResume() {
        super.onResume()
        applyZoom()
    }

    /** Lists the locations again for the zoomed point or area. */
    fun applyZoom() {
        // applyZoom does nothing until the view exists.
        val list = listView ?: return
        val data = source?.let { listOf(it) } ?: screen.mapView?.mapDataList.orEmpty()
        // Keeps only locations that have a point and a non-empty name; distinct drops repeats by
        // equality.
        val locations = data.flatMap { d -> d.getMarkers().map { it.location } }.filter { it.geoPoint != null && it.name.isNotEmpty() }.distinct()
        val bounds = zoomBounds
        val point = zoomPoint
        // Sorts by the area key (0 inside or no bounds, 1 outside), then by squared distance. For
        // example, A inside at distance 25 comes before B outside at 1.
        shown = locations.sortedWith(compareBy<Location>({ l -> if (bounds == null || inside(l.requireGeoPoint(), bounds)) 0 else 1 },
            { l -> if (point == null) 0L else distance(l.requireGeoPoint(), point) }))
        list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1, shown.map { it.name })
    }

    /**
     * Ranges are inclusive, so a point on the edge counts as inside.
     */
    private fun inside(p: GeoPoint, r: GeoRect) = p.latitudeE6 in r.lowerLeft.latitudeE6..r.upperRight.latitudeE6 &&
        p.longitudeE6 in r.lowerLeft.longitudeE6..r.upperRight.longitudeE6

    /**
     * Squared difference of E6 coordinates, used only for ordering. It is computed in Long because
     * a squared difference near 360,000,000 overflows Int.
     */
    private fun distance(a: GeoPoint, b: GeoPoint): Long {
        val dLat = (a.latitudeE6 - b.latitudeE6).toLong()
        val dLon = (a.longitudeE6 - b.longitudeE6).toLong()
        return dLat * dLat + dLon * dLon
    }
}
